/*
 * Lets the user manage up to four profile photos kept in slots user_photograph1 to
 * user_photograph4. The filled slots are listed in a ListView with a header and a footer. A picked
 * image is scaled, written to tmp.png in the external cache, then uploaded as a multipart part
 * into the first empty slot. loadPhotos derives photoUrls, photoKeys and emptySlotIndex from the
 * user data fields, and the upload, delete and set-as-profile actions end in refreshPhotos, which
 * logs in again, saves the response and calls loadPhotos to rebuild that state. All these calls
 * share one progressDialog, and after a successful upload it is refreshPhotos that dismisses it.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.api.CredentialsBuilder;
import app.api.ProfileMediaApi;
import app.api.ProfilePicApi;

import retrofit2.Callback;

import com.aldevex.app.AppLog;
import com.aldevex.app.ErrorLog;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import com.squareup.picasso.Picasso;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import registration.SearchFragment;

import session.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;

import rx.schedulers.Schedulers;

public class PhotoUploader extends AppCompatActivity {
    LinearLayout uploadFrame;
    LinearLayout contactFrame;
    Button browseButton;
    Button uploadButton;
    ImageView previewImage;
    ProgressBar loadingBar;
    ProgressDialog progressDialog;
    ListView photoList;
    View footerView;
    TextView emailText;
    TextView whatsappText;

    /**
     * Parallel arrays rebuilt by loadPhotos: entry i holds the stored value of a filled slot and
     * its key, so the adapter can tag each row's buttons with the right key.
     */
    JSONArray photoUrls;
    JSONArray photoKeys;
    /**
     * Set by onActivityResult when an image is picked; cleared after a successful upload or a
     * failed save, and the upload button refuses to run while it is null.
     */
    Uri selectedUri;
    /**
     * Holds one upload part per slot and is indexed by emptySlotIndex, so it only has room for
     * slots 0 to 3.
     */
    MultipartBody.Part[] uploadParts = new MultipartBody.Part[4];
    /**
     * Zero-based index of the first empty slot, or -1 when all four slots are filled; loadPhotos
     * recomputes it on every rebuild.
     */
    int emptySlotIndex = -1;

    /**
     * Adds a fixed row above the photos; onCreate calls it before loadPhotos sets the adapter.
     */
    private void addHeader() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.photo_uploader_activity_header, null);
        photoList.addHeaderView(headerView);
    }

    /**
     * Shows the dialog, asks the server to clear one slot and refreshes the list only when the
     * reply has status code 1.
     */
    private void removePhoto(final String key) {
        progressDialog.setMessage("Removing...");
        progressDialog.show();
        HashMap<String, String> creds = CredentialsBuilder.buildCredentials(getApplicationContext());
        // The slot is sent as the last character of the key, so user_photograph3 sends remove=3.
        creds.put("remove", key.substring(key.length() - 1));
        photoApi().deletePhoto(PreferenceUtil.getInstance().getRegFormDataFolderName(), creds).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String s) {
                progressDialog.dismiss();
                // The errors field is toasted on every reply, including a successful one.
                ToastUtil.showToast(getApplicationContext(), JsonUtil.getOptionalString(s, "errors"));
                if (JsonUtil.getStatusCode(s) == 1) {
                    refreshPhotos();
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressDialog.dismiss();
                ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
            }
        });
    }

    /**
     * Wraps a plain string as a multipart text body, used for the user id, the password and the
     * Upload action field.
     */
    private RequestBody createTextPart(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /**
     * Returns the height that keeps the aspect ratio when the width becomes 500: a 1000x800 image
     * gives ratio 0.5 and height 400, a 250x300 image gives ratio 2 and height 600; the cast drops
     * any fraction.
     */
    private int scaledHeight(int width, int height) {
        double ratio = 500.0 / width;
        return (int) (ratio * height);
    }

    private ProfilePicApi profileApi() {
        return ApiClient.getClient().create(ProfilePicApi.class);
    }

    /**
     * Creates the service from ApiClient's client on each call.
     */
    private ProfileMediaApi photoApi() {
        return ApiClient.getClient().create(ProfileMediaApi.class);
    }

    /**
     * Builds the footer holding the picker, the preview, the upload frame and the contact frame,
     * and wires its two buttons; it must run before loadPhotos and loadContactInfo, which both use
     * these views.
     */
    private void setupFooter() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.photo_uploader_activity_browse_footer, null);
        browseButton = footerView.findViewById(R.id.buttonBrowse);
        uploadButton = footerView.findViewById(R.id.buttonUpload);
        previewImage = footerView.findViewById(R.id.imageViewPreview);
        contactFrame = footerView.findViewById(R.id.linearLayoutContactFrame);
        uploadFrame = footerView.findViewById(R.id.linearLayoutUploadFrame);
        emailText = footerView.findViewById(R.id.textViewEmailStatement);
        whatsappText = footerView.findViewById(R.id.textViewWhatsappStatement);

        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is what onActivityResult checks to recognise this pick.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                i.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(i, 1);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploads the file onActivityResult last wrote, once per photo picked here.
                if (selectedUri == null) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.photo_upload_activity_toast_choose_photo);
                    return;
                }
                progressDialog.setMessage("Uploading...");
                progressDialog.show();
                // The file sent is the scaled copy saveBitmap wrote, not the picked Uri, and each
                // new pick overwrites it.
                File image = new File(getExternalCacheDir() + "/tmp.png");
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), image);
                // The part name follows the slot key pattern, so index 0 uploads as
                // user_photograph1. If emptySlotIndex is -1, the name becomes user_photograph0 and
                // the array write on the next line throws.
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("user_photograph" + (emptySlotIndex + 1), image.getName(), requestFile);
                uploadParts[emptySlotIndex] = filePart;

                // Enqueued through Retrofit's Callback, so on Android the handlers below run on
                // the main thread.
                photoApi().uploadPhoto(PreferenceUtil.getInstance().getRegFormDataFolderName(), filePart,
                        createTextPart(SearchFragment.getUserId(getApplicationContext())),
                        createTextPart(SearchFragment.getUserPassword(getApplicationContext())),
                        createTextPart("Upload")).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                                progressDialog.dismiss();
                                ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                                AppLog.logInfo("aldevex:", "PhotoUploader: FAIL" + throwable);
                            }

                            @Override
                            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                                try {
                                    // Retrofit's body() is null for a non-2xx reply, so that case
                                    // lands in the NullPointerException branch below.
                                    String s = response.body().string();
                                    if (JsonUtil.getStatusCode(s) == 1) {
                                        ToastUtil.showToast(getApplicationContext(), "Uploaded");
                                        // On success the dialog stays up until refreshPhotos
                                        // finishes, and clearing selectedUri means the next upload
                                        // needs a new pick.
                                        selectedUri = null;
                                        refreshPhotos();
                                    } else {
                                        progressDialog.dismiss();
                                        ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                                    }
                                    AppLog.logInfo("aldevex:", "PhotoUploader: SUCCESS" + s + response);
                                } catch (IOException | NullPointerException e) {
                                    progressDialog.dismiss();
                                    ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                                    ErrorLog.logException("Failed to upload image", e);
                                }
                            }
                        });
            }
        });
        photoList.addFooterView(footerView);
    }

    private void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Fills the email and WhatsApp lines from the helplines reply and only then shows the contact
     * frame; on failure the frame keeps the visibility its layout gives it.
     */
    private void loadContactInfo() {
        ContactFormActivity.createApiService().getHelplines(PreferenceUtil.getInstance().getRegFormDataFolderName()).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String s) {
                String email = JsonUtil.getOptionalString(s, "contact_email");
                String whatsapp = JsonUtil.getOptionalString(s, "contact_whatsapp");
                emailText.setText(String.format(getString(R.string.photo_upload_activity_footer_email), email));
                whatsappText.setText(String.format(getString(R.string.photo_upload_activity_footer_whatsapp), whatsapp));
                contactFrame.setVisibility(View.VISIBLE);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Failed to load contact info so ignore
            }
        });
    }

    /**
     * Rebuilds the list state from the four user data fields and sets a fresh adapter. For
     * example, with slots 1 and 3 filled, photoUrls gets two entries, photoKeys gets
     * user_photograph1 and user_photograph3, and emptySlotIndex becomes 1, so the next upload is
     * named user_photograph2.
     */
    private void loadPhotos() {
        photoUrls = new JSONArray();
        photoKeys = new JSONArray();
        // The next upload goes to the first empty slot
        emptySlotIndex = -1;
        // Keys number slots 1 to 4 while emptySlotIndex is zero-based; a null or empty value
        // counts as empty, and only the first empty slot is kept.
        for (int slot = 1; slot < 5; slot++) {
            String key = "user_photograph" + slot;
            String url = SearchFragment.getUserDataField(getApplicationContext(), key);
            if (url != null && !url.isEmpty()) {
                photoUrls.put(url);
                photoKeys.put(key);
            } else if (emptySlotIndex == -1) {
                emptySlotIndex = (slot - 1);
            }
        }
        PhotoAdapter adapter = new PhotoAdapter(photoUrls, new PhotoAdapter.ClickHandler() {
            @Override
            public void onClick(View view) {
                onPhotoAction(view);
            }
        }, photoKeys);
        photoList.setAdapter(adapter);

        // Fewer than four photos means a slot is free, so the upload frame is shown with any old
        // preview hidden; with all four filled the frame is hidden.
        if (photoUrls.length() < 4) {
            previewImage.setVisibility(View.GONE);
            uploadFrame.setVisibility(View.VISIBLE);
        } else {
            uploadFrame.setVisibility(View.GONE);
        }
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Acts on the clicked view's id: delete asks for confirmation first, set-as-profile acts at
     * once, and both read the slot key from the tag the adapter set.
     */
    private void onPhotoAction(final View view) {
        if (view.getId() == R.id.textViewDelete) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Are you sure?");
            alert.setMessage("This will delete pic, are you sure ?");
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    removePhoto((String) view.getTag());
                }
            });
            alert.setNegativeButton("No", null);
            alert.create().show();
        } else if (view.getId() == R.id.textViewSetAsProfilePic) {
            progressDialog.setMessage("Setting as profile picture");
            progressDialog.show();
            HashMap<String, String> creds = CredentialsBuilder.buildCredentials(this);
            String tag = (String) view.getTag();
            // The last character of the key is parsed as a number and turned back into text, so
            // user_photograph2 sends field=2; a non-digit there would throw NumberFormatException.
            creds.put("field", String.valueOf(Integer.valueOf(tag.substring(tag.length() - 1)).intValue()));
            profileApi().setProfilePic(PreferenceUtil.getInstance().getRegFormDataFolderName(), creds).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
                @Override
                public void call(String s) {
                    AppLog.logInfo("aldevex:", "PhotoUploader: " + " result:" + s);
                    progressDialog.dismiss();
                    if (JsonUtil.getStatusCode(s) == 1) {
                        ToastUtil.showToast(getApplicationContext(), "Changed");
                        refreshPhotos();
                    } else {
                        ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                    }
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    progressDialog.dismiss();
                    ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
                }
            });
        }
    }

    /**
     * Logs in again with the stored id and password and the mode both, saves the whole reply
     * through SessionManager, then rebuilds the list; on failure the dialog is dismissed and the
     * old list stays.
     */
    private void refreshPhotos() {
        MainActivity.getLoginApi().login(PreferenceUtil.getInstance().getRegFormDataFolderName(),
                SearchFragment.getUserId(getApplicationContext()),
                SearchFragment.getUserPassword(getApplicationContext()),
                "both").subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String s) {
                SessionManager.getInstance(getApplicationContext()).saveUserData(s);
                progressDialog.dismiss();
                loadPhotos();
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressDialog.dismiss();
                ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
            }
        });
    }

    /**
     * If the write fails, the user is told and the picked photo is dropped, so no upload sends
     * whatever tmp.png already holds.
     */
    private void saveBitmap(Bitmap b, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality argument 100 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            selectedUri = null;
            ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
        } finally {
            // The stream is closed whether or not compress succeeded.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles only a pick from request code 1 that carries a Uri: the image is decoded, scaled to
     * width 500, saved to tmp.png for the upload and shown as a preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            if (data.getData() == null) return;
            selectedUri = data.getData();
            try {
                Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedUri);
                // Width is fixed at 500 and height follows scaledHeight, so a 2000x1500 photo
                // becomes 500x375.
                Bitmap newBitmap = Bitmap.createScaledBitmap(b, 500, scaledHeight(b.getWidth(), b.getHeight()), true);
                saveBitmap(newBitmap, new File(getExternalCacheDir() + "/tmp.png").getAbsolutePath());
                previewImage.setImageBitmap(newBitmap);
                previewImage.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                // Failed to change image
                ToastUtil.showToastRes(getApplicationContext(), R.string.dummy_error_try_again);
            }
        }
    }

    /**
     * Views are found first, then header and footer are attached before loadPhotos sets the
     * adapter, and the dialog is created before any action can show it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_uploader);
        loadingBar = findViewById(R.id.progressBar);
        photoList = findViewById(R.id.listViewUploadPhoto);

        addHeader();
        setupFooter();
        createProgressDialog();
        loadPhotos();
        loadContactInfo();
    }

    /**
     * Shows one row per filled slot from the two arrays it is given; it keeps references to them,
     * and the activity builds a new adapter on each load.
     */
    public static class PhotoAdapter extends BaseAdapter {
        JSONArray photoUrls;
        ClickHandler clickHandler;
        JSONArray photoKeys;

        public PhotoAdapter(JSONArray photoUrls, ClickHandler clickHandler, JSONArray keys) {
            this.photoUrls = photoUrls;
            this.clickHandler = clickHandler;
            this.photoKeys = keys;
        }

        @Override
        public int getCount() {
            return photoUrls.length();
        }

        @Override
        public Object getItem(int position) {
            return photoUrls.opt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled, so every tag, listener and visibility below is set again on each
            // call.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.photo_uploader_activity_item, parent, false);
            }
            ImageView pic = view.findViewById(R.id.imageViewPic);
            TextView delete = view.findViewById(R.id.textViewDelete);
            delete.setTag(photoKeys.opt(position));
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickHandler.onClick(view);
                }
            });
            TextView setAsPic = view.findViewById(R.id.textViewSetAsProfilePic);
            // The first listed photo has no set-as-profile action, while every other row shows it.
            if (position == 0) {
                setAsPic.setVisibility(View.GONE);
            } else {
                setAsPic.setVisibility(View.VISIBLE);
            }
            // Both buttons carry the slot key so onPhotoAction knows which slot to act on.
            setAsPic.setTag(String.valueOf(photoKeys.opt(position)));
            setAsPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickHandler.onClick(view);
                }
            });

            // The stored value is a path appended to the base URL under /admin/large/.
            String url = PreferenceUtil.getInstance().getBaseUrl() + "/admin/large/" + photoUrls.opt(position);
            Picasso.with(parent.getContext()).load(url).placeholder(R.drawable.loading_pic).into(pic);
            return view;
        }

        /**
         * Lets the activity receive button clicks from the rows.
         */
        interface ClickHandler {
            void onClick(View view);
        }
    }
}
