/*
 * Loads the stored ID proof record as JSON when the screen opens and shows its file, status and
 * optional approval date. A gallery pick is scaled, written as a PNG to a fixed cache file and
 * previewed. The upload then sends that file as multipart along with the credentials, and the
 * record is reloaded on success. proofFile ties the steps together: the upload button is made
 * visible only after the file has been saved, and it is hidden again after a successful upload.
 */
package com.aldevex.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.CredentialsBuilder;
import app.api.ProfileMediaApi;

import callbacks.ResultCallback;

import com.aldevex.app.AppHelper;
import com.aldevex.app.ErrorLog;
import com.aldevex.app.IDProof;
import com.aldevex.app.JsonUtil;
import com.aldevex.app.PreferenceUtil;
import com.aldevex.app.ToastUtil;
import com.aldevex.app.full.R;
import com.aldevex.app.restapis.ApiClient;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import registration.SearchFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import scheduling.SchedulerProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.schedulers.Schedulers;

/**
 * Shows the ID proof on record and uploads a new one picked from the gallery, the way
 * PhotoUploader uploads photos.
 */
public class IDUploader extends AppCompatActivity {
    TextView proofStatusText;
    ImageView previewImage;
    Button browseButton;
    Button uploadButton;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    /**
     * One fixed cache path: each pick overwrites it, and uploadProof reads whatever was saved
     * last.
     */
    File proofFile;

    /**
     * Creates a new service proxy on each call instead of keeping one.
     */
    private ProfileMediaApi mediaApi() {
        return ApiClient.getClient().create(ProfileMediaApi.class);
    }

    /**
     * Wraps a plain string as a request body, so the credentials travel as text parts in the same
     * multipart body as the file.
     */
    private RequestBody createTextPart(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /**
     * A null record or an empty verify_file shows the no-proof text; otherwise the file and status
     * lines come first, and the approved-date line is added only when that date is non-empty.
     */
    private void showProof(IDProof proof) {
        if (proof == null || !AppHelper.isNotEmpty(proof.verify_file)) {
            proofStatusText.setText(R.string.id_uploader_no_proof);
            return;
        }
        String text = getString(R.string.id_uploader_file, proof.verify_file)
                + "\n" + getString(R.string.id_uploader_status, proof.verify_status);
        if (AppHelper.isNotEmpty(proof.verify_approved_date)) {
            text += "\n" + getString(R.string.id_uploader_approved_date, proof.verify_approved_date);
        }
        proofStatusText.setText(text);
    }

    /**
     * The progress bar is hidden on both paths. A Gson parse failure is a RuntimeException and is
     * shown as no proof rather than as an error; an empty reply makes Gson return null, which also
     * ends as no proof.
     */
    private void loadIdProof() {
        progressBar.setVisibility(View.VISIBLE);
        // subscribeOn io keeps the request off the calling thread; the callbacks touch views, so
        // the observeOn scheduler has to be the UI thread.
        mediaApi().getIdProof(PreferenceUtil.getInstance().getRegFormDataFolderName(), CredentialsBuilder.buildCredentials(this))
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.mainThread())
                .subscribe(new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            showProof(new Gson().fromJson(result, IDProof.class));
                        } catch (RuntimeException e) {
                            showProof(null);
                        }
                    }
                }, new ResultCallback<Throwable>() {
                    @Override
                    public void onResult(Throwable throwable) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                    }
                });
    }

    /**
     * Requires proofFile to have been written by onActivityResult. The file goes as field
     * verify_file under its own name, and the user id and password from SearchFragment go as
     * separate text parts. Retrofit's enqueue delivers these callbacks on the Android main thread,
     * so the views can be changed here.
     */
    private void uploadProof() {
        progressDialog.setMessage(getString(R.string.id_uploader_uploading));
        progressDialog.show();
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), proofFile);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("verify_file", proofFile.getName(), requestFile);

        mediaApi().uploadIdProof(PreferenceUtil.getInstance().getRegFormDataFolderName(),
                createTextPart(SearchFragment.getUserId(getApplicationContext())),
                createTextPart(SearchFragment.getUserPassword(getApplicationContext())),
                filePart).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                progressDialog.dismiss();
                ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                try {
                    String body = response.body().string();
                    // A status code of 1 means success: the preview and upload button are hidden
                    // so the same file is not sent twice, and the record is reloaded to show the
                    // new proof.
                    if (JsonUtil.getStatusCode(body) == 1) {
                        ToastUtil.showToast(getApplicationContext(), R.string.id_uploader_uploaded);
                        previewImage.setVisibility(View.GONE);
                        uploadButton.setVisibility(View.GONE);
                        loadIdProof();
                    } else {
                        // Shows the server's error text when there is one; an empty message falls
                        // back to the generic retry toast.
                        String error = JsonUtil.getErrorMessage(body);
                        if (error.isEmpty()) {
                            ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), error);
                        }
                    }
                } catch (IOException | NullPointerException e) {
                    // Retrofit gives a null body for non-2xx responses, which lands here as the
                    // NullPointerException.
                    ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
                    ErrorLog.logException("Failed to upload ID proof", e);
                }
            }
        });
    }

    /**
     * finally closes the stream even when compress throws; PNG is lossless, so the quality value
     * 100 has no effect.
     */
    private void saveBitmap(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker started by the browse button; cancelled picks and
        // results without a URI are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri selectedUri = data.getData();
            try {
                // Decodes the full-size image into memory before scaling; a decode failure
                // reported as IOException shows the retry toast.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedUri);
                // Scaled to a 500-pixel width, as PhotoUploader does for photos.
                int height = (int) (500.0 / bitmap.getWidth() * bitmap.getHeight());
                // The height keeps the aspect ratio, e.g. 1000x1500 gives 500.0 / 1000 * 1500 =
                // 750, so the saved image is 500x750.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 500, height, true);
                saveBitmap(scaled, proofFile);
                previewImage.setImageBitmap(scaled);
                previewImage.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                ToastUtil.showToast(getApplicationContext(), R.string.dummy_error_try_again);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_uploader);
        // The action bar is absent under a NoActionBar theme, hence the check; when it is present,
        // the up arrow reaches onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        proofStatusText = findViewById(R.id.textViewIdProofStatus);
        previewImage = findViewById(R.id.imageViewPreview);
        browseButton = findViewById(R.id.buttonBrowse);
        uploadButton = findViewById(R.id.buttonUpload);
        progressBar = findViewById(R.id.progressBar);
        // Created once and reused for every upload, with only its message set each time.
        progressDialog = new ProgressDialog(this);
        // getExternalCacheDir can return null when shared storage is unavailable; File then treats
        // the name as a relative path.
        proofFile = new File(getExternalCacheDir(), "idproof.png");

        // Preview and upload stay hidden until a picked image has been scaled and saved.
        previewImage.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);

        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream,
                // which getBitmap needs.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                i.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(i, 1);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadProof();
            }
        });

        // Runs only after every view above is bound, since its callbacks use progressBar and
        // proofStatusText.
        loadIdProof();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes this activity instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
