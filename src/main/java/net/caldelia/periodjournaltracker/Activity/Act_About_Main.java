/*
 * Builds an about screen from a preference XML and fills in its entries at creation. Tapping the
 * "open_source" entry opens a dialog that shows license text held as HTML in a field. The
 * "version" entry shows the package's versionName, and the "developers" entry shows two string
 * resources joined by a newline. setHTML must run before any tap reads the field, and the home
 * menu item closes the screen.
 */
package net.caldelia.periodjournaltracker.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.view.MenuItem;

import net.caldelia.periodjournaltracker.R;

public class Act_About_Main extends PreferenceActivity {

	/**
	 * License markup for the dialog, assigned once by setHTML during onCreate and only read when
	 * the dialog is built.
	 */
	String html;

	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(11)
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about_main);
		// A transparent cache colour hint keeps the layout's background visible while the list
		// scrolls.
		getListView().setCacheColorHint(Color.TRANSPARENT);
		addPreferencesFromResource(R.xml.about_main);
		// Runs before the click listener is attached, so html already has a value when a tap
		// builds the dialog.
		setHTML();

		Preference pOpenSource = findPreference("open_source");

		pOpenSource
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					public boolean onPreferenceClick(Preference preference) {
						openDialog();
						// Returning false reports the click as not consumed, so the preference's
						// own default handling can still run after the dialog opens.
						return false;
					}

					private void openDialog() {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								Act_About_Main.this);

						builder.setTitle(getResources().getString(
								R.string.Open_Source_Licenses));
						// Html.fromHtml turns the tags into styled text. The runs of &nbsp; give
						// the indentation and the strong tags give the bold library names.
						builder.setMessage(Html.fromHtml(html));

						// The only button just dismisses the dialog; nothing is stored.
						builder.setNegativeButton(R.string.Close,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						builder.show();

					}
				});

		// The developers summary sits inside the same try, so if the package lookup throws,
		// neither summary is set.
		try {
			Preference pVersion = findPreference("version");
			// Flag 0 asks for the basic package info, which is enough to read versionName.
			String version = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
			pVersion.setSummary(version);

			Preference pDevelopers = findPreference("developers");
			pDevelopers.setSummary(getResources().getString(
					R.string.QuintenCaldelia)
					+ "\n"
					+ getResources().getString(R.string.MattLancaster));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void setHTML() {
		// One constant string in which each library is a bold name followed by indented license
		// lines; a new entry follows the same block pattern.
		html = "<div id=\"LC190\" class=\"line\"><strong>ActionBarSherlock</strong></div><div class=\"line\">&nbsp;&nbsp;&nbsp;Copyright 2013 Alex Example</div><div id=\"LC192\" class=\"line\">&nbsp;&nbsp;&nbsp;Licensed under the Apache License, Version 2.0 (the \"License\");</div><div id=\"LC193\" class=\"line\">&nbsp;&nbsp;&nbsp;you may not use this file except in compliance with the License.</div><div id=\"LC194\" class=\"line\">&nbsp;&nbsp;&nbsp;You may obtain a copy of the License at</div><div id=\"LC196\" class=\"line\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;http://www.apache.org/licenses/LICENSE-2.0</div><div id=\"LC198\" class=\"line\">&nbsp;&nbsp;&nbsp;Unless required by applicable law or agreed to in writing, software</div><div id=\"LC199\" class=\"line\">&nbsp;&nbsp;&nbsp;distributed under the License is distributed on an \"AS IS\" BASIS,</div><div id=\"LC200\" class=\"line\">&nbsp;&nbsp;&nbsp;WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.</div><div id=\"LC201\" class=\"line\">&nbsp;&nbsp;&nbsp;See the License for the specific language governing permissions and</div><div id=\"LC202\" class=\"line\">&nbsp;&nbsp;&nbsp;limitations under the License.</div><div class=\"line\"><strong>PagerSlidingTabStrip</strong></div><div class=\"line\"><div class=\"line\">&nbsp;&nbsp;&nbsp;Copyright 2013 Sam Sample</div><div id=\"LC192\" class=\"line\">&nbsp;&nbsp;&nbsp;Licensed under the Apache License, Version 2.0 (the \"License\");</div><div id=\"LC193\" class=\"line\">&nbsp;&nbsp;&nbsp;you may not use this file except in compliance with the License.</div><div id=\"LC194\" class=\"line\">&nbsp;&nbsp;&nbsp;You may obtain a copy of the License at</div><div id=\"LC196\" class=\"line\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;http://www.apache.org/licenses/LICENSE-2.0</div><div id=\"LC198\" class=\"line\">&nbsp;&nbsp;&nbsp;Unless required by applicable law or agreed to in writing, software</div><div id=\"LC199\" class=\"line\">&nbsp;&nbsp;&nbsp;distributed under the License is distributed on an \"AS IS\" BASIS,</div><div id=\"LC200\" class=\"line\">&nbsp;&nbsp;&nbsp;WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.</div><div id=\"LC201\" class=\"line\">&nbsp;&nbsp;&nbsp;See the License for the specific language governing permissions and</div><div id=\"LC202\" class=\"line\">&nbsp;&nbsp;&nbsp;limitations under the License.</div>";
	}

	/**
	 * Only the up/home item is acted on, yet true is returned for every item, so each selection
	 * counts as handled.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return true;
	}

	/**
	 * Sets the title from a string resource and turns on the up arrow, whose tap reaches
	 * onMenuItemSelected as android.R.id.home.
	 */
	private void SetActionBarTitle() {
		getActionBar().setTitle(getString(R.string.Act_About_Main));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
