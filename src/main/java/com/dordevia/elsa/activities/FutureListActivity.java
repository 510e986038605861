/*
 * Shows one of three fixed event lists, chosen by the integer "Type" extra, which is read as a
 * ViewType ordinal. The outer index of dataMap matches that ordinal, and the chosen inner list is
 * both handed to FutureAdapter and read again on clicks. Tapping an entry that has a "PDF" value
 * either opens it as a web link with ACTION_VIEW or passes it to PdfActivity as an asset name.
 * Entries without "PDF" do nothing.
 */
package com.dordevia.elsa.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordevia.elsa.Adapters.FutureAdapter;
import com.dordevia.elsa.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FutureListActivity extends BaseActivity {
	private ViewType currentViewType;
	/**
	 * Intent key whose integer value selects the ViewType ordinal.
	 */
	public static final String EXTRA_TYPE = "Type";

	/**
	 * The outer order must match ViewType: 0 is FutureCongress, 1 is ELSAOutreach, 2 is
	 * EndorsedWorkshop. Each entry uses the keys Year, Name, Location and PDF, and any of them may
	 * be absent.
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> dataMap = new ArrayList<ArrayList<HashMap<String, String>>>() {
		{
			// Future Congress
			add(new ArrayList<HashMap<String, String>>() {
				{

					add(new HashMap<String, String>() {
						{
							put("Year", "2015");
							put("Name", "12th Asia-Pacific ELSA Congress");
							put("Location", "South Korea");
							put("PDF", "http://www.elsa2015.com");
						}
					});
					// This entry has no Year and no PDF, so tapping it does nothing.
					add(new HashMap<String, String>() {
						{
							put("Name",
									"ELSA Annual Congress & 15th World Congress\nof Endoscopic Survery");
							put("Location", "Shanghai, China");
						}
					});
					add(new HashMap<String, String>() {
						{
							put("Year", "2017");
							put("Name",
									"ELSA Annual Congress & 15th World Congress\nof Endoscopic Survery");
							put("Location", "Cebu, Phillipines");

						}
					});
				}
			});

			// ELSA Outreach Programme
			add(new ArrayList<HashMap<String, String>>() {
				{

					add(new HashMap<String, String>() {
						{
							put("Year", "September 12-13, 2014");
							put("Name",
									"2nd Workshop in Basic Laparoscopic Surgical \nSkills & Advanced Suturing");
							// Names that are not http links are passed to PdfActivity as the
							// "PDFAsset" extra.
							put("PDF", "2nd ELSA-Workshop Sept 12 13 2014.pdf");

						}
					});
					add(new HashMap<String, String>() {
						{
							put("Year", "October 9, 2014");
							put("Name",
									"3D Suturing, Digestive Anastomosis and \nAdvanced Energy in MIS (Hands-on & \nMasterclass)");
							put("Location", "Bali, Indonesia");
							put("PDF", "3D Suturing Bali October2014_ver 3.pdf");

						}
					});
					add(new HashMap<String, String>() {
						{
							put("Year", "October 17-18, 2014");
							put("Name",
									"12th Digestive Laproscopic Surgery Workshop \nwith Live Surgery");
							put("Location", "Yangon, Myanmar");
							put("PDF", "Digestive WKshop MYanmar 2012 small.pdf");

						}
					});
					add(new HashMap<String, String>() {
						{
							put("Year", "December 1-2, 2014");
							put("Name",
									"4th Workshop ELSA-NALES on Laparoscopic \nSurgery & Advanced Suturing with Live Surgery");
							put("Location", "Pokhara, Nepal");
							put("PDF", "BLC Decem 2 2014 Pokhara 4th Nepal.pdf");
						}
					});
					// This entry has no PDF key, so a tap on it is ignored.
					add(new HashMap<String, String>() {
						{
							put("Year", "January 30, 2015");
							put("Name",
									"13th\u00a0Workshop in Basic Laparoscopic Surgical \nSkills & Advanced Suturing");
							put("Location", "Napydaw, Myanmar");

						}
					});
					add(new HashMap<String, String>() {
						{
							put("Year", "January 31, 2015");
							put("Name",
									"14th\u00a0Workshop in Basic Laparoscopic Surgical \nSkills & Advanced Suturing");
							put("Location", "Magwee, Myanmar");

						}
					});
				}
			});
			// Endorsed Workshop
			add(new ArrayList<HashMap<String, String>>() {
				{

					add(new HashMap<String, String>() {
						{
							put("Year", "October 9, 2014");
							put("Name",
									"3D Suturing, Digestive Anastomosis and \nAdvanced Energy in MIS (Hands-on & \nMasterclass)");
							put("Location", "Bali, Indonesia");
							put("PDF", "3D Suturing Bali October2014_ver 3.pdf");

						}
					});
				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to 0, FutureCongress; the value must be a valid ordinal from 0
		// to 2.
		currentViewType = ViewType.values()[getIntent().getIntExtra(EXTRA_TYPE,
				0)];
		// currentViewType is set before init because init calls getActivityTitle, which switches
		// on it.
		setContentView(R.layout.future_list);
		init();

		((ListView) findViewById(R.id.future_listview))
				.setAdapter(new FutureAdapter(this, dataMap
						.get(currentViewType.ordinal())));

		// The activity is kept in a local because inside the listener "this" is the listener.
		final BaseActivity activity = this;
		((ListView) findViewById(R.id.future_listview))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes the same inner list that was handed to the adapter.
						HashMap<String, String> data = dataMap
								.get(currentViewType.ordinal()).get(position);
						if (data.containsKey("PDF")) {
							String pdfUrl = data.get("PDF");
							if(pdfUrl.startsWith("http://")) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl)));
							} else {
								Intent pdfIntent = new Intent(activity, PdfActivity.class);
								pdfIntent.putExtra("PDFAsset", pdfUrl);
								startActivity(pdfIntent);
							}
						
						}

					}
				});
	}

	@Override
	public String getActivityTitle() {
		String title = null;
		switch (currentViewType) {
		case FutureCongress:
			title = getString(R.string.future_congress);
			break;
		case ELSAOutreach:
			title = getString(R.string.elsa_outreach_programme);
			break;
		case EndorsedWorkshop:
			title = getString(R.string.endorsed_workshop);
			break;
		}
		return title;
	}

	/**
	 * The declaration order fixes the ordinals used by the "Type" extra and by dataMap's outer
	 * index.
	 */
	public enum ViewType {
		FutureCongress, ELSAOutreach, EndorsedWorkshop;
	}
}
