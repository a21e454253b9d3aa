/*
 * Inflates the about layout and fills its version label with the versionName that the package
 * manager reports for this app's own package.
 */
package jp.belsatec.android.numberplace1000.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.belsatec.android.numberplace1000.R;

/**
 * About screen with the app's name and the version the manifest gives.
 */
public class AboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_about, container, false);

		// Stays empty if the lookup throws, so the label is still set, formatted with a blank
		// version instead of the screen failing.
		String version = "";
		try {
			version = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) root.findViewById(R.id.tvVersion)).setText(getString(R.string.lbl_version, version));

		return root;
	}
}
