/*
 * Pairs the app with an institution from a scanned or typed pairing code. loadValue sends the code
 * to the server. A successful reply yields an Institution, which is tagged with the code, has its
 * icon loaded, is saved and then has its subjects loaded. If the subjects load with no error or
 * come back empty, the institution goes to a host BarcodeReaderListener or back as the activity
 * result. Any failed step calls showError, which closes the progress dialog and restarts scanning
 * when the error is dismissed.
 */
package com.allara.bna_bluepulse.feature.barcode;

import android.app.Activity;
import android.content.Intent;

import com.allara.bna_bluepulse.Constants;
import com.allara.bna_bluepulse.R;
import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.Subject;
import com.allara.bna_bluepulse.model.dto.InstitutionIcon;
import com.allara.bna_bluepulse.service.api.APIWrapper;
import com.allara.bna_bluepulse.service.loader.DataLoader;
import com.allara.bna_bluepulse.service.loader.ErrorType;
import com.allara.bna_bluepulse.service.loader.InstitutionIconLoader;
import com.allara.bna_bluepulse.service.loader.SubjectsLoader;
import com.allara.bna_bluepulse.ui.EditTextDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterBarcodeFragment extends BarcodeCaptureFragment {
    @Override
    protected void loadValue(String barcode) {
        // A non-success status and a network failure both end in the generic error dialog; only a
        // successful body moves on to getInstitutionDetails.
        APIWrapper.sendParing(getContext(), barcode)
                .enqueue(new Callback<Institution>() {
                    @Override
                    public void onResponse(Call<Institution> call, Response<Institution> response) {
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

    private void getInstitutionDetails(final Institution institution) {
        // latestBarcode holds the value that onValueSubmitted just sent, so the saved institution
        // keeps the code it was paired with.
        institution.setPairingCode(latestBarcode);

        final InstitutionIconLoader institutionIconLoader = new InstitutionIconLoader(getContext(), institution);
        // The icon load runs alongside the rest; an icon error shows the error dialog but does not
        // stop the save or the subjects load.
        institutionIconLoader.executeServer(new DataLoader.Listener<InstitutionIcon>() {
            @Override
            public void onLoaded(List<InstitutionIcon> data) {
                if (institutionIconLoader.getError() != ErrorType.NONE) {
                    showError();
                }
            }
        });

        institution.save();

        final SubjectsLoader loader = new SubjectsLoader(getContext(), institution);
        loader.executeServer(new DataLoader.Listener<Subject>() {
            @Override
            public void onLoaded(List<Subject> data) {
                // EMPTY counts as success, so an institution with no subjects still completes the
                // pairing.
                if (loader.getError() == ErrorType.NONE || loader.getError() == ErrorType.EMPTY) {
                    setResult(institution);
                } else {
                    showError();
                }
            }
        });

    }

    @Override
    protected void openManualDialog() {
        // A typed code comes back through this fragment's onValueSubmitted, and dismissing the
        // dialog without a value restarts the camera via onDismiss.
        new EditTextDialog(getContext())
                .setTitle(R.string.barcode_dialog_detail)
                .setPositiveButton(R.string.add, this)
                .setNegativeButton(R.string.cancel, (EditTextDialog.Listener) null)
                .show()
                .setOnDismissListener(this);
    }

    private void setResult(Institution result) {
        stopProgress();

        // Without a host listener, the institution goes back as the activity result under the
        // extra BARCODE_RESULT, and the activity finishes.
        BarcodeReaderListener listener = getListener(BarcodeReaderListener.class);
        if (listener == null) {
            Intent intent = new Intent();
            intent.putExtra(Constants.Result.BARCODE_RESULT, result);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            listener.onInstitutionFound(result);
        }
    }


    /**
     * Implemented by a host that wants the paired institution directly rather than as an activity
     * result.
     */
    public interface BarcodeReaderListener {
        void onInstitutionFound(Institution result);
    }
}
