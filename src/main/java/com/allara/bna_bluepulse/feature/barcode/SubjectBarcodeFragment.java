/*
 * Enrolls the user in a subject whose numeric code is scanned or typed. loadValue turns the text
 * into a long and calls the enroll endpoint of the first stored institution. On success the
 * subject list is reloaded, after which scanning restarts and any host BarcodeReaderListener is
 * told. Conflict and not-found replies get their own error messages, and other failures get the
 * generic one.
 */
package com.allara.bna_bluepulse.feature.barcode;

import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.service.Repository;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.bna_bluepulse.service.loader.SubjectsLoader;
import com.allara.bna_bluepulse.ui.EditTextDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubjectBarcodeFragment extends BarcodeCaptureFragment {

    @Override
    protected int getLayoutRes() {
        return R.layout.subject_barcode_capture;
    }

    /**
     * Hiding or showing a fragment does not pause or resume it, so the camera is stopped and
     * started here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (preview != null) {
                preview.stop();
            }
        } else {
            startCamera();
        }
    }

    @Override
    protected void loadValue(String barcode) {

        // Only decimal numbers within the long range pass: "12345" becomes 12345, while "", "AB12"
        // or a value above 9223372036854775807 throws and shows the generic error without sending
        // a request.
        long result = 0;
        try {
            result = Long.parseLong(barcode);
        } catch (NumberFormatException e) {
            showError();
            return;
        }

        enroll(result);
    }

    private void enroll(long subjectBarcode) {
        // Enrolls against the first institution in the repository, so at least one institution
        // must be stored before this screen submits a code.
        APIWrapper.getService(Repository.getInstitutions().get(0))
                .enroll(subjectBarcode).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    int description;
                    // A 409 reply means the subject is already enrolled and a 404 that it was not
                    // found; any other status uses the generic description.
                    if (response.code() == 409){
                        description = R.string.error_subject_enrolled_already;
                    } else if (response.code() == 404) {
                        description = R.string.error_subject_subject_not_found;
                    } else {
                        description = R.string.error_barcode_description;
                    }

                    showError(R.string.error_subject_scan_title, description);
                } else {
                    fetchSubjects();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                showError();
            }
        });
    }

    @Override
    protected void openManualDialog() {
        // Uses the same manual entry as pairing: the typed value comes back through
        // onValueSubmitted.
        new EditTextDialog(getContext())
                .setTitle(R.string.barcode_dialog_detail)
                .setPositiveButton(R.string.add, this)
                .setNegativeButton(R.string.cancel, (EditTextDialog.Listener) null)
                .show()
                .setOnDismissListener(this);
    }

    private void fetchSubjects() {
        // onResultsSaved runs once the loader reports, without checking its error state.
        new SubjectsLoader(getContext()).executeServer(new DataLoader.Listener<Subject>() {
            @Override
            public void onLoaded(List<Subject> data) {
                onResultsSaved();
            }
        });
    }

    private void onResultsSaved(){
        stopProgress();
        // Restarting clears latestBarcode, so the next scan is accepted even when it is the same
        // code.
        restartCamera();

        BarcodeReaderListener listener = getListener(BarcodeReaderListener.class);
        if (listener != null) {
            listener.onSubjectFound();
        }
    }


    /**
     * Implemented by a host that reacts to a completed enrollment.
     */
    public interface BarcodeReaderListener {
        void onSubjectFound();
    }
}
