/*
 * Leads a user through pairing with an institution, by camera (RegisterActivity) or by typing a
 * code. A typed code goes to APIWrapper.sendParing. A successful reply yields an Institution,
 * which is stamped with the code, saved, and used to load its icons and subjects. The outcome of
 * the subjects load decides the next step: AllowNotificationActivity, or the error dialog. The
 * progress dialog, created once and reused, runs from submission until either outcome, and
 * latestBarcode carries the code from submission into the asynchronous callback.
 */
package com.allara.bna_bluepulse.feature.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.core.BaseActivity;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.model.dto.InstitutionIcon;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.bna_bluepulse.service.loader.ErrorType;
import com.allara.bna_bluepulse.service.loader.InstitutionIconLoader;
import com.allara.bna_bluepulse.service.loader.SubjectsLoader;
import com.allara.bna_bluepulse.ui.CustomDialog;
import com.allara.bna_bluepulse.ui.CustomProgressDialog;
import com.allara.bna_bluepulse.ui.EditTextDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class ExplainActivity extends BaseActivity implements EditTextDialog.Listener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ExplainActivity.class));
    }

    @BindView(R.id.description) TextView description;
    @BindView(R.id.explanation) TextView explanation;

    private String latestBarcode;
    /**
     * Created on first use by startProgress and kept for later calls. stopProgress and showError
     * only dismiss it.
     */
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);

        description.setText(getHtml(R.string.explain_description));
        explanation.setText(getHtml(R.string.explain_explanation));

    }

    /**
     * Parses the string resource as HTML and swaps each bold StyleSpan for a span using the
     * font_bold asset. Each new span covers the same range and uses the same flags as the span it
     * replaces. Italic and other styles stay unchanged.
     */
    private CharSequence getHtml(@StringRes int res) {

        CharSequence text = Html.fromHtml(getString(res));
        // Html.fromHtml returns spans that can't be edited in place; the builder allows setSpan
        // and removeSpan.
        SpannableStringBuilder sb = new SpannableStringBuilder(text); // make this mutable...

        // find all StyleSpan in the text
        StyleSpan[] spans = sb.getSpans(0, text.length(), StyleSpan.class);
        for (StyleSpan span : spans) {

            if (span.getStyle() == Typeface.BOLD) {

                // replace it with a CalligraphyTypefaceSpan
                CalligraphyTypefaceSpan ts = new CalligraphyTypefaceSpan(
                    TypefaceUtils.load(getAssets(),
                        getString(R.string.font_bold)));
                sb.setSpan(ts, sb.getSpanStart(span), sb.getSpanEnd(span), sb.getSpanFlags(span));

                // remove the original span
                sb.removeSpan(span);
            }
        }

        return  sb;
    }

    @OnClick(R.id.camera_button)
    public void openCamera() {
        RegisterActivity.start(this);
    }

    @OnClick(R.id.manual_button)
    public void openDialog() {

        new EditTextDialog(this)
            .setTitle(R.string.barcode_dialog_detail)
            .setPositiveButton(R.string.add, this)
            .setNegativeButton(R.string.cancel, (EditTextDialog.Listener) null)
            .show();
    }

    private void showError() {

        // Dismissing the progress first means a failed pairing never leaves the spinner running
        // under the error dialog.
        stopProgress();
        new CustomDialog(this)
            .setTitle(R.string.error_barcode_title)
            .setMessage(R.string.error_barcode_description)
            .setPositiveButton(R.string.ok, null)
            .show();
    }

    private void startProgress() {

        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this).create();
        }
        progressDialog.show();
    }

    /**
     * The null check makes this a no-op when no pairing request was ever started.
     */
    private void stopProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    // EditTextDialog.Listener callback: sends the entered pairing code
    @Override
    public void onValueSubmitted(CharSequence value) {

        // Posting to the UI thread makes sure the dialog is created and shown on the main thread,
        // whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startProgress();
            }
        });

        // Kept in a field because getInstitutionDetails runs later, from the network callback, and
        // needs the code that produced the institution.
        latestBarcode = value.toString();
        APIWrapper.sendParing(this, value.toString()).enqueue(new Callback<Institution>() {
            @Override
            public void onResponse(Call<Institution> call, Response<Institution> response) {

                // A non-2xx reply and a transport failure both end in the same error dialog.
                if (!response.isSuccessful()) {
                    showError();
                } else {
                    getInstitutionDetails(response.body());
                }
            }

            @Override
            public void onFailure(Call<Institution> call, Throwable t) {
                showError();
            }
        });
    }

    /**
     * Runs two loads independently. An icon error only shows the error dialog and does not stop
     * the subjects load, which alone decides whether to navigate. The institution is saved after
     * the icon load starts and before the subjects load starts.
     */
    private void getInstitutionDetails(Institution institution) {

        // The entered code is stored on the institution before save(), so the saved record
        // includes it.
        institution.setPairingCode(latestBarcode);

        final SubjectsLoader loader = new SubjectsLoader(this, institution);
        final InstitutionIconLoader institutionIconLoader = new InstitutionIconLoader(this,
            institution);

        institutionIconLoader.executeServer(new DataLoader.Listener<InstitutionIcon>() {
            @Override
            public void onLoaded(List<InstitutionIcon> items) {
                if (institutionIconLoader.getError() != ErrorType.NONE) {
                    showError();
                }
            }
        });
        institution.save();
        loader.executeServer(new DataLoader.Listener<Subject>() {
            @Override
            public void onLoaded(List<Subject> items) {

                // An error-free subjects load moves on to the notification prompt; an empty subject
                // list still counts as success.
                if (loader.getError() == ErrorType.NONE || loader.getError() == ErrorType.EMPTY) {
                    openAllowNotification();
                } else {
                    showError();
                }
            }
        });
    }

    private void openAllowNotification() {

        // Dismissed here because this is the success exit; every other exit goes through
        // showError.
        stopProgress();
        AllowNotificationActivity.start(this);

    }
}
