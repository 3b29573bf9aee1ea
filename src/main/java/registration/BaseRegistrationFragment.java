/*
 * Shared base for one registration step screen: subclasses supply the step index, list building,
 * load handlers, submit and item-click behaviour, and this class wires in the host activity's
 * listeners, a modal progress dialog and remote or asset data loading. onAttach must succeed
 * first, because it casts the activity to the submit, search-init and step listeners and reports
 * the step index. onCreate then builds the progress dialog that every loader shows and dismisses.
 * Remote form data goes through the activity's API service on an io thread and returns on the main
 * thread. There, loadRemoteWebFormDataSet saves it in the session under the view's tag and can
 * start a NetworkSearchTask for that tag. The three AsyncTasks return their lists through
 * buildSearchList, onFileItemsLoaded and onNetworkItemsLoaded.
 */
package registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.aldevex.app.AppLog;
import com.aldevex.app.AssetReadUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.SearchableItemLoader;
import com.aldevex.app.activities.RegistrationActivity;
import com.aldevex.app.activities.RegistrationActivity.ListItem;
import com.aldevex.app.full.R;

import session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public abstract class BaseRegistrationFragment extends Fragment {
   /**
    * Prepended to this class's log messages so its entries can be told apart in the log.
    */
   private static String logPrefix = "RegistrationFragment: ";

   /**
    * Created in onCreate, so it is null before then. One instance serves all three tasks and both
    * remote calls, so overlapping loads share one dialog, and the first load to finish dismisses
    * it for all of them.
    */
   protected ProgressDialog progressDialog;
   /**
    * Written by JsonSearchTask on its background thread and read back in onPostExecute to restore
    * the view's alpha.
    */
   View lastClickedView;
   /**
    * The four listeners are filled from the host activity in onAttach. searchUpdateListener stays
    * null when the activity lacks that interface, while a missing submit, search-init or step
    * interface throws.
    */
   IndexListener stepListener;
   SubmitButtonClickListener submitListener;
   SearchListInitListener searchInitListener;
   SearchListUpdateListener searchUpdateListener;
   /**
    * Routes every click to onItemClick, so a subclass can attach this one listener to many views
    * and tell them apart by the view passed in.
    */
   View.OnClickListener viewClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         onItemClick(view);
      }
   };

   /**
    * Routes a submit-button click to the subclass's onSubmit.
    */
   View.OnClickListener submitClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         onSubmit();
      }
   };

   /**
    * Reported to the step listener from inside onAttach, before onCreate or any view exists, so
    * the value must not depend on later state.
    */
   protected abstract int getStepIndex();

   /**
    * Called on JsonSearchTask's background thread. An empty result makes the task log and show
    * nothing.
    */
   protected abstract ArrayList<ListItem> buildSearchList(View view);

   /**
    * Receives, on the main thread, the asset items read by FileSearchTask.
    */
   protected abstract void onFileItemsLoaded(ArrayList<ListItem> searchItems);

   /**
    * Receives, on the main thread, the items loaded by NetworkSearchTask for a response tag.
    */
   protected abstract void onNetworkItemsLoaded(ArrayList<ListItem> searchItems);

   protected abstract void onSubmit();

   protected abstract void onItemClick(View clickedView);

   /**
    * Needs getActivity() to be non-null, so it runs from onCreate, after attach. Making the dialog
    * non-cancelable stops the user from dismissing it while a load is still running.
    */
   private void initProgressDialog() {
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.setCancelable(false);
      progressDialog.setMessage("Loading...");
   }

   /**
    * Sends typ=country and all=1 to getx_location.php. view and callback are left null, and
    * loadRemoteWebFormDataSet reads request.view's tag, so a caller must set view before passing
    * the request there.
    */
   public static RemoteRequest buildCountryRequest(){
      RemoteRequest request = new RemoteRequest();
      HashMap<String,String> params = new HashMap<>();
      params.put("typ","country");
      params.put("all","1");
      request.params = params;
      request.url = "getx_location.php";
      return request;
   }

   /**
    * Sends the chosen country under cname, so states are requested for that country only.
    */
   public static RemoteRequest buildStateRequest(String countryName){
      RemoteRequest request = new RemoteRequest();
      HashMap<String,String> params = new HashMap<>();
      params.put("typ","state");
      params.put("cname",countryName);
      request.params = params;
      request.url = "getx_location.php";
      return request;
   }

    /**
     * Sends the chosen state under sname to get its districts.
     */
    public static RemoteRequest buildDistrictRequest(String stateName){
        RemoteRequest request = new RemoteRequest();
        HashMap<String,String> params = new HashMap<>();
        params.put("typ","district");
        params.put("sname",stateName);
        request.params = params;
        request.url = "getx_location.php";
        return request;
    }
    /**
     * Delegates the lookup of one key in the named asset file to AssetReadUtil.
     */
    public static ListItem  createSearchItem(Context context, String fileName, String searchKey){
        return AssetReadUtil.findSearchItem(context,fileName,searchKey);
    }

    /**
     * A null array gives an empty list. Each entry is cast to String and looked up in the asset
     * file. If reading one entry throws JSONException, that entry is skipped after printing the
     * trace, so the result can be shorter than the input.
     */
    public static ArrayList<ListItem> createSearchItems(Context context, String fileName, JSONArray selectedItems){
        ArrayList<ListItem> searchItems = new ArrayList<>();
        if(selectedItems==null) return searchItems;
        for(int i=0;i<selectedItems.length();i++){
            try {
                searchItems.add(AssetReadUtil.findSearchItem(context,fileName,(String)selectedItems.get(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return searchItems;
    }

   /**
    * Bounds that fail to parse fall back to their defaults, and the range is inclusive, with value
    * and label the same. For example, "18" to "21" yields 18, 19, 20, 21. If start is greater than
    * end, the loop never runs and the list is empty.
    */
   ArrayList<ListItem> getSearchItemListTillValue(String start, int defaultStart, String end, int defaultEnd) {
      ArrayList<ListItem> list = new ArrayList<>();
      try {
         int startInt = parseIntOr(start, defaultStart);
         int endInt = parseIntOr(end, defaultEnd);
         for (int i = startInt; i <= endInt; i++) {
            String value = String.valueOf(i);
            list.add(new ListItem(value, value));
         }
      } catch (Exception ex) {
         AppLog.logError("aldevex:", logPrefix + " getSearchItemListTillValue()", ex);
      }
      return list;
   }

   /**
    * Both defaults are 0, so an unparseable end with a positive start gives an empty list: ("5",
    * "x") becomes 5..0, which has no items.
    */
   ArrayList<ListItem> buildSearchItemList(String start, String end) {
      return getSearchItemListTillValue(start, 0, end, 0);
   }

   /**
    * Counts up from zero: "3" yields 0, 1, 2, 3.
    */
   ArrayList<ListItem> buildSearchItemListFrom(String end) {
      return buildSearchItemList("0", end);
   }

   /**
    * The view's tag is the key looked up inside the "user_data" object. Malformed JSON, a missing
    * user_data or a missing key is logged and returns null. A NullPointerException is swallowed
    * with the same null result.
    */
   protected JSONArray getJsonArrayData(String jsonResponse, View v) {
      String key = (String) v.getTag();
      JSONArray array = null;
      try {
         JSONObject jsonObject = new JSONObject(jsonResponse);
         JSONObject userData = jsonObject.getJSONObject("user_data");
         array = userData.getJSONArray(key);
      } catch (JSONException je) {
         AppLog.logError("aldevex:", logPrefix, je);
      } catch (NullPointerException ne) {
      }
      return array;

   }

   /**
    * Same lookup as getJsonArrayData, but reads the key's value as a string. It also returns null
    * on any JSON or null failure.
    */
   protected String getJsonStringData(String jsonResponse, View v) {
      String key = (String) v.getTag();
      String dataValue = null;
      try {
         JSONObject jsonObject = new JSONObject(jsonResponse);
         JSONObject userData = jsonObject.getJSONObject("user_data");
         dataValue = userData.getString(key);
      } catch (JSONException je) {
         AppLog.logError("aldevex:", logPrefix, je);
      } catch (NullPointerException ne) {
      }
      return dataValue;
   }

   /**
    * When there is no activity or no focused view, the NullPointerException is caught and only
    * logged, so the call does nothing in that case.
    */
   protected void hideKeyboard() {
      try {
         InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                 Context.INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(
                 getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      } catch (NullPointerException e) {
         AppLog.logDebug(logPrefix, "dismissKeyBoard: " + e.getMessage());
      }
   }

   /**
    * Any exception falls back to defaultValue. That covers null, non-numeric text and values out
    * of int range such as "99999999999".
    */
   private int parseIntOr(String value, int defaultValue) {
      int intValue;
      try {
         intValue = Integer.parseInt(value);
      } catch (Exception nfe) {
         intValue = defaultValue;
      }
      return intValue;
   }

   /**
    * Adds the stored user id and password from PreferenceUtil, replacing any existing values under
    * those keys.
    */
   protected void addUserCredentials(HashMap<String, String> params) {
      params.put("user_id", PreferenceUtil.getInstance().getUserId());
      params.put("user_password", PreferenceUtil.getInstance().getUserPassword());
   }

   /**
    * Marks the request as a submission by adding submit=1.
    */
   protected void addSubmitParam(HashMap<String, String> params) {
      params.put("submit", "1");
   }

   /**
    * Checks run in order: submit listener, then search-init listener (both required), then the
    * optional search-update listener, then the required step listener. The step listener is told
    * getStepIndex() at once, so the host learns which step is showing as soon as the fragment
    * attaches.
    */
   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);

      if (activity instanceof SubmitButtonClickListener)
         submitListener = (SubmitButtonClickListener) activity;
      else
         throw new ClassCastException(activity.toString() + " should implement FragmentSubmitButtonClickListener");
      if (activity instanceof SearchListInitListener)
         searchInitListener = (SearchListInitListener) activity;
      else
         throw new ClassCastException(activity.toString() + " should implement FragmentSearchListInitClickListener");
      if (activity instanceof SearchListUpdateListener)
         searchUpdateListener = (SearchListUpdateListener) activity;
      if (activity instanceof IndexListener) {
         stepListener = (IndexListener) activity;
         stepListener.onIndexSelected(getStepIndex());
      } else
         throw new ClassCastException(activity.toString() + " should implement RegistrationStepListener");
   }

   /**
    * Builds the progress dialog. Any loader started before this would find progressDialog null.
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AppLog.logInfo("aldevex:", logPrefix + " onCreate()");
      initProgressDialog();
   }

   /**
    * Receives the raw JSON response string on the main thread after a successful fetch.
    */
   interface RemoteDataCallback {
      void onDataLoaded(String jsonResponse);
   }

   /**
    * Plain holder for one fetch. params and url go to fetchFormData, view's tag keys the session
    * entry and the follow-up task, and callback is optional.
    */
   public static class RemoteRequest {
      HashMap<String, String> params;
      String url;
      View view;
      RemoteDataCallback callback;
   }

   /**
    * Returns quietly when no registration data folder name is stored. On success it dismisses the
    * dialog, saves the response under the view's tag, calls request.callback and, if cache is set,
    * starts a NetworkSearchTask for the same tag.
    */
   protected void loadRemoteWebFormDataSet(final RemoteRequest request, final boolean showProgress, final boolean cache) {
      AppLog.logInfo("aldevex:", logPrefix + "loadRemoteWebFormDataSet");
      String regDataFolderName = PreferenceUtil.getInstance().getRegFormDataFolderName();
      // The tag is read before the folder check, so request.view must be non-null even when the
      // call returns early.
      final String tag = (String) request.view.getTag();
      if (regDataFolderName == null) {
         AppLog.logDebug("", "loadRemoteWebFormDataSet folder is null");
         return;
      }
      if (showProgress) progressDialog.show();
      RegistrationActivity.getApiService().fetchFormData(regDataFolderName, request.url, request.params)
              .subscribeOn(Schedulers.io())
              .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(
                      new rx.functions.Action1<String>() {
                         @Override
                         public void call(String response) {
                            // Dismissed even when showProgress was false. Dismissing a dialog that
                            // is not showing has no effect.
                            progressDialog.dismiss();
                            AppLog.logInfo("aldevex:", logPrefix + " result :" + response);
                            // store the response under the view's tag
                            SessionManager.getInstance(BaseRegistrationFragment.this.getActivity()).saveResponse(tag, response);
                            if (request.callback != null) {
                               request.callback.onDataLoaded(response);
                            }
                            // Runs after saveResponse and the callback, so the task starts only
                            // once the response is stored under that tag.
                            if (cache)
                               new NetworkSearchTask().execute(tag);
                         }
                      },
                      new rx.functions.Action1<Throwable>() {
                         @Override
                         public void call(Throwable error) {
                            // The toast appears only when progress was shown. Otherwise the
                            // failure is only logged, and the callback is never called on error.
                            if (showProgress) {
                               progressDialog.dismiss();
                               showToast(getString(R.string.network_not_found));
                            }
                            AppLog.logError("aldevex:", logPrefix + " ", error);
                         }
                      }
              );
   }

   /**
    * Uses the same fetch pipeline without the session save or the follow-up task. It uses the
    * callback argument rather than request.callback and never reads request.view, so view may be
    * null here.
    */
   protected void requestRemoteData(final RemoteRequest request, final boolean showProgress, final RemoteDataCallback callback) {
      String regDataFolderName = PreferenceUtil.getInstance().getRegFormDataFolderName();
      if (regDataFolderName == null) return;
      if (showProgress) progressDialog.show();
      RegistrationActivity.getApiService().fetchFormData(regDataFolderName, request.url, request.params)
              .subscribeOn(Schedulers.io())
              .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(
                      new rx.functions.Action1<String>() {
                         @Override
                         public void call(String response) {
                            progressDialog.dismiss();
                            AppLog.logInfo("aldevex:", logPrefix + " result :" + response);
                            if (callback != null) {
                               callback.onDataLoaded(response);
                            }
                         }
                      },
                      new rx.functions.Action1<Throwable>() {
                         @Override
                         public void call(Throwable error) {
                            if (showProgress) {
                               progressDialog.dismiss();
                               showToast(getString(R.string.network_not_found));
                            }
                            AppLog.logError("aldevex:", logPrefix + " ", error);
                         }
                      }
              );
   }

   /**
    * Start it with a single view. That view is recorded as lastClickedView, and its search list is
    * built in the background.
    */
   public class JsonSearchTask extends AsyncTask<View, Integer, ArrayList<ListItem>> {

      @Override
      protected void onPreExecute() {
         progressDialog.show();
      }

      @Override
      protected ArrayList<ListItem> doInBackground(View... views) {
         AppLog.logInfo("aldevex:", logPrefix + " AsyncMakeJSON:doInBackground()");
         View view = views[0];
         lastClickedView = view;
         return buildSearchList(view);
      }

      @Override
      protected void onPostExecute(ArrayList<ListItem> resultList) {
         progressDialog.dismiss();
         // An empty list only logs and leaves the view's alpha unchanged. A non-empty list
         // restores full opacity and hands the items to the host as search type 1.
         if (resultList.size() > 0) {
            AppLog.logInfo("aldevex:", logPrefix + "AsyncMakeJSON:onPostExecute() searchList size:" + resultList.size());
            lastClickedView.setAlpha(1.0f);
            searchInitListener.onSearchListLoaded(1, resultList);
         } else {
            AppLog.logDebug("aldevex:", logPrefix + "AsyncMakeJSON:onPostExecute() searchList size 0");
         }
      }
   }

   /**
    * The first argument is the asset file name to load items from.
    */
   public class FileSearchTask extends AsyncTask<String, Integer, ArrayList<ListItem>> {
      @Override
      protected void onPreExecute() {
         progressDialog.show();
      }

      @Override
      protected ArrayList<ListItem> doInBackground(String... strings) {
         AppLog.logInfo(logPrefix, "doInBackground: file:" + strings[0]);
         return AssetReadUtil.loadAssetItems(getActivity(), strings[0]);
      }

      @Override
      protected void onPostExecute(ArrayList<ListItem> resultList) {
         progressDialog.dismiss();
         onFileItemsLoaded(resultList);
      }
   }


   /**
    * The first argument is the response tag handed to SearchableItemLoader, matching the key used
    * by saveResponse in loadRemoteWebFormDataSet.
    */
   public class NetworkSearchTask extends AsyncTask<String, Integer, ArrayList<ListItem>> {
      @Override
      protected void onPreExecute() {
         progressDialog.show();
      }

      @Override
      protected ArrayList<ListItem> doInBackground(String... strings) {
         return SearchableItemLoader.loadSearchableItems(getActivity(), strings[0]);
      }

      @Override
      protected void onPostExecute(ArrayList<ListItem> resultList) {
         progressDialog.dismiss();
         onNetworkItemsLoaded(resultList);
      }
   }

   /**
    * For a list of 3 items the text reads "3 selected ", with the trailing space.
    */
   protected void showSelectedCount(TextView textView, ArrayList<?> arrayList) {
      textView.setText(String.valueOf(arrayList.size()) + " selected ");
   }

   /**
    * Text is trimmed first, so a field holding only spaces counts as empty.
    */
   public boolean isTextEmpty(EditText editText) {
      String text = editText.getText().toString().trim();
      if (text.isEmpty()) {
         return true;
      }
      return false;
   }


   /**
    * Shows a short toast on the host activity.
    */
   protected void showToast(String message) {
      Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
   }
}
