/*
 * Fetches the sponsors list as JSON on a background thread, keeps the raw text in shared
 * preferences, and falls back to that saved copy when the request fails, times out or returns text
 * that does not parse. Both the successful parse and the fallback end in jsonLoaded, which tells
 * the activity on the UI thread that one loading step is done. Afterwards show builds the sponsor
 * list screen from the held response, and a clicked row opens OneSponsorActivity with that
 * sponsor's fields as extras. fillSponsor sets up a single sponsor tile the same way and sizes it
 * from the screen width, and resizeSponsorPicture crops a bitmap to its centered square.
 */
package com.dordevia.elsa.feeds;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dordevia.elsa.Adapters.SponsorsAdapter;
import com.dordevia.elsa.R;
import com.dordevia.elsa.activities.BaseActivity;
import com.dordevia.elsa.activities.OneSponsorActivity;
import com.dordevia.elsa.connections.RequestTask;
import com.dordevia.elsa.stickylistheaders.StickyListHeadersListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sponsors implements Serializable{

    /**
     * Parsed sponsors JSON. It stays null until a network or saved copy parses, and show checks
     * for that.
     */
    JSONObject response;
    public BaseActivity activity;
    /**
     * Set to true on every outcome of answerGot and loadFromSaved. thereIsData is true only when
     * response parsed, and dataFromInternet only when it came from the network.
     */
    boolean loadingFinished = false;
    boolean thereIsData = false;
    boolean dataFromInternet = false;


    public Sponsors(BaseActivity activity){
        this.activity = activity;
    }


    public void load(){
        final String query = EHSFeeds.getSponsorsQuery();
        Log.d("sponsors ", query);
        // Names the single String parameter of answerGot for the getMethod lookup. If it does not
        // match that signature, NoSuchMethodException is thrown and the load never completes.
        final Class[] params = new Class[1];
        params[0] = String.class;
        final Sponsors sponsors = this;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RequestTask task = null;
                try {
                    // the response is delivered to answerGot by reflection
                    task = new RequestTask(sponsors, sponsors.getClass().getMethod("answerGot", params));
                    // get blocks this worker thread, not the UI thread, for at most 10000 ms. Each
                    // exception below except the reflection one falls back to the saved copy.
                    task.execute(query)
                            .get(10000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    loadFromSaved();
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    loadFromSaved();
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    // Cancelled, so a late answer does not report this load a second time.
                    task.cancel(true);
                    loadFromSaved();
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    // Only logged. This path neither reads the saved copy nor calls
                    // finishOneActivity.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    /**
     * Receives the raw response text, and null goes to the saved copy. The text is stored only
     * after it parses, so a bad answer never overwrites a good saved copy.
     */
    public void answerGot(String answer)
    {
        Log.d("sponsors ", "response=" + answer);
        if(answer!=null) {
            try {
                response = new JSONObject(answer);
                SharedPreferences settings = activity.getSharedPreferences("com.dordevia.ehs2014.feeds", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("Sponsors", answer);
                // commit writes synchronously, so the copy is on disk before jsonLoaded reports
                // completion.
                editor.commit();
                thereIsData = true;
                dataFromInternet = true;
                loadingFinished = true;
                jsonLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
                loadFromSaved();
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
                thereIsData = false;
                dataFromInternet = false;
                loadingFinished = true;
            }
        }
        else
        {
            loadFromSaved();
        }
    }

    /**
     * Forwards straight to picturesLoaded. No pictures are fetched on this path.
     */
    public void jsonLoaded(){picturesLoaded();}


    public void picturesLoaded()
    {
        // Posted to the UI thread because loads finish on the worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finishOneActivity();
            }
        });
    }

    public void loadFromSaved(){
        SharedPreferences settings = activity.getSharedPreferences("com.dordevia.ehs2014.feeds", Context.MODE_PRIVATE);
        String answer = settings.getString("Sponsors", "");
        // If the stored or default text is not a JSON object, the catch records that there is no
        // data. jsonLoaded still runs below, so the activity counts the load as finished either
        // way.
        try {
            response = new JSONObject(answer);
            thereIsData = true;
            dataFromInternet = false;
            loadingFinished = true;
        } catch (JSONException e) {
            e.printStackTrace();
            thereIsData = false;
            dataFromInternet = false;
            loadingFinished = true;
        }
        jsonLoaded();
    }


    /**
     * setContentView is called directly, so this must run on the UI thread. Only the no-data toast
     * is posted.
     */
    public void show(){
        if(response==null)
        {
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.no_data, 400).show();
                        }
                    }
            );

            return;
        }
        Log.d("sponsors ", "response=" + response);
        View out = View.inflate(activity, R.layout.sponsors, null);
        out.setId(R.layout.sponsors);
        StickyListHeadersListView sponsorsListView = (StickyListHeadersListView) out.findViewById(R.id.sponsors_listview);
        SponsorsAdapter sponsorsAdapter;
        try {
            // A missing "sponsors" key is logged and the screen is still shown, with no adapter
            // and no click listener.
            final JSONArray sponsors = response.getJSONArray("sponsors");
            sponsorsAdapter = new SponsorsAdapter(activity, sponsors);
            sponsorsListView.setAdapter(sponsorsAdapter);
            sponsorsListView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                // The clicked position is used directly as the array index, so
                                // rows must map one to one onto array entries.
                                JSONObject sponsor = sponsors.getJSONObject(position);
                                Intent i = new Intent(activity, OneSponsorActivity.class);
                                SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long time = 0;
                                try {
                                    // The pattern is parsed in the device's default time zone. A
                                    // value that does not match leaves time at 0, and a missing
                                    // logo or "created" key aborts the click through the outer
                                    // catch.
                                    time = formater.parse(sponsor.getJSONObject("logo").getString("created")).getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                i.putExtra("web", sponsor.getString("website"));
                                i.putExtra("description", sponsor.getString("description"));
                                i.putExtra("name", sponsor.getString("name"));
                                // Only spaces are escaped, as %20. Any other character in the path
                                // is passed unchanged.
                                i.putExtra("path", sponsor.getJSONObject("logo").getString("path").replace(" ", "%20"));
                                i.putExtra("time", time);
                                // These keys are optional: a missing one skips the extra instead
                                // of cancelling the launch. Clicks wired by fillSponsor never pass
                                // them.
                                try{i.putExtra("teamEmailAddress",sponsor.getString("team_email_address"));} catch (JSONException e){}
                                try{i.putExtra("videoUrl",sponsor.getString("video_url"));} catch (JSONException e){}
                                activity.startActivity(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.setContentView(out);
    }

    /**
     * Throws JSONException only if "name" is missing, before any listener or layout change. The
     * view must be a ViewGroup with an ImageView at child 0 and a TextView at child 1, and it must
     * carry LinearLayout.LayoutParams.
     */
    public static void fillSponsor(final BaseActivity activity, View sponsor, final JSONObject s) throws JSONException {
        String name = s.getString("name");
        sponsor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i= new Intent(activity, OneSponsorActivity.class);
                    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long time = 0;
                    try {
                        time = formater.parse(s.getJSONObject("logo").getString("created")).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    i.putExtra("web", s.getString("website"));
                    i.putExtra("description", s.getString("description"));
                    i.putExtra("name", name);
                    i.putExtra("path", s.getJSONObject("logo").getString("path").replace(" ", "%20"));
                    i.putExtra("time", time);
                    activity.startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        ((TextView)((ViewGroup) sponsor).getChildAt(1)).setText(name);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)sponsor.getLayoutParams();
        // Example: a width of 1080 px gives 270. With a margin of 20 px the next line subtracts 20
        // + 4 (integer division), giving a 246 px square tile.
        float sideOnDp = activity.getResources().getDisplayMetrics().widthPixels/4.0F;

        int margin = (int)activity.getResources().getDimension(R.dimen.sponsor_margin);
        sideOnDp -= margin + margin/5;
        lp.width = (int) sideOnDp;
        lp.height = (int) sideOnDp;
        lp.topMargin = margin;
        lp.leftMargin = margin;
        sponsor.setLayoutParams(lp);
        // The bottom padding is 1.1 times the margin, for example 22 px for a 20 px margin.
        sponsor.setPadding(0,0,0,(int)(margin*1.1F));
        try {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long time = 0;
            try {
                time = formater.parse(s.getJSONObject("logo").getString("created")).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The escaped logo path goes through EHSFeeds.getPhotoPath, and the universal image
            // loader fills child 0 asynchronously. A missing logo key is only logged, leaving the
            // tile without a picture.
            ImageLoader.getInstance().displayImage(EHSFeeds.getPhotoPath(s.getJSONObject("logo").getString("path").replace(" ", "%20")), (ImageView) ((ViewGroup)sponsor).getChildAt(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isThereIsData() {
        return thereIsData;
    }


    /**
     * Returns null for null input and otherwise only the centered square crop, without scaling.
     * sideOnDp is computed only for the log line.
     */
    public static Bitmap resizeSponsorPicture(Context context, Bitmap in)
    {
        if(in==null)return null;
        float sideOnDp = (context.getResources().getDisplayMetrics().widthPixels/3.0F)*context.getResources().getDisplayMetrics().scaledDensity;

        // crop the centered square of the picture
        int wh = in.getWidth();
        if(in.getWidth()> in.getHeight())wh= in.getHeight();
        // Example: a 400x300 bitmap gives wh 300, x 50 and y 0, so the crop drops 50 px from each
        // side.
        int x = (in.getWidth() - wh) / 2;
        int y = (in.getHeight() - wh) / 2;

        Bitmap out = Bitmap.createBitmap(in, x, y, wh, wh);
        Log.d("Sponsors", "resize picture: should be "+ sideOnDp +" and is "+out.getWidth());
        return out;
    }
}
