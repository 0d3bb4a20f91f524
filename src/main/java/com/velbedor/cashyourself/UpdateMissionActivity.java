/*
 * Fetches mission progress in the background for MissionsActivity. onPostExecute parses the
 * response as a JSON object into three parallel arrays, all in the order ARM, DVID, DFC, UGF:
 * current values, _MAX limits and _REW rewards.
 */
package com.velbedor.cashyourself;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

class UpdateMissionActivity extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... urls) {
		String _output = null;
		URL url;
		try {
			url = new URL(urls[0]);
			try (BufferedReader buffer = new BufferedReader(new InputStreamReader(
					url.openStream()))) {
				// Only the first line is read, so the JSON must fit on one line; an IOException
				// leaves the result null.
				_output = buffer.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return _output;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			JSONObject mainObject = new JSONObject(result);
			int[] VALUES = { mainObject.getInt("ARM"),
					mainObject.getInt("DVID"), mainObject.getInt("DFC"),
					mainObject.getInt("UGF") };
			int[] VALUES_MAX = { mainObject.getInt("ARM_MAX"),
					mainObject.getInt("DVID_MAX"), mainObject.getInt("DFC_MAX"),
					mainObject.getInt("UGF_MAX") };
			int[] VALUES_REW = { mainObject.getInt("ARM_REW"),
					mainObject.getInt("DVID_REW"), mainObject.getInt("DFC_REW"),
					mainObject.getInt("UGF_REW") };
			MissionsActivity.updateProcess(VALUES, VALUES_MAX, VALUES_REW);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
