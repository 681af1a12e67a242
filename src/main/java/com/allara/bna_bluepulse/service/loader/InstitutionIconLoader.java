/*
 * Fetches one institution's settings icon from the server as a list of zero or one item, and on
 * save stores that icon's data on the institution. There is no local load step.
 */
package com.allara.bna_bluepulse.service.loader;

import android.content.Context;
import android.support.v4.os.OperationCanceledException;
import android.util.Log;

import com.allara.bna_bluepulse.model.Institution;
import com.allara.bna_bluepulse.model.dto.InstitutionIcon;
import com.allara.bna_bluepulse.service.api.APIWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InstitutionIconLoader extends DataLoader<InstitutionIcon> {
	private Institution institution;

	public InstitutionIconLoader(Context context, Institution institution) {
		super(context);
		this.institution = institution;
	}

	private InstitutionIcon loadInstitutionIconFromServer() throws IOException {
		// Cancellation is checked only once, before the single blocking call.
		if (isCancelled()) {
			throw new OperationCanceledException();
		}
		return executeCall(APIWrapper.getService(institution).getInstitutionIcon());
	}

	@Override
	protected List<InstitutionIcon> doLocalInBackground() {
		return null;
	}

	@Override
	protected List<InstitutionIcon> doServerInBackground() {
		try {
			List<InstitutionIcon> institutionIcons = new ArrayList<>();
			InstitutionIcon institutionIcon = loadInstitutionIconFromServer();
			// A successful response may have no body: then no icon is listed.
			if (institutionIcon != null) {
				institutionIcons.add(institutionIcon);
			}
			return institutionIcons;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.getMessage(), e);
			return null;
		}
	}

	@Override
	protected void doSaveInBackground(List<InstitutionIcon> institutionIcons) {
		// Only the first item is used, and an empty or null list leaves the institution unchanged.
		if (institutionIcons != null && !institutionIcons.isEmpty()) {
			institution.setIcon(institutionIcons.get(0).getIconData64());
			institution.save();
		}
	}
}
