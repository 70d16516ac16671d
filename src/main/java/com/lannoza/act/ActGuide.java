/*
 * Shows a splash screen with a check image that fades in while a background task samples
 * connectivity. It then fades the image out and either lays a five-page swipeable guide over the
 * screen on first run or moves straight to ActLauncher. On first run, a worker thread copies a
 * bundled raw database into private storage and records success in complete, which gates the
 * guide's final skip button. The fade-in's end listener clears aniUnlock, and a polling thread
 * started by CheckTask waits on that flag before posting the fade-out to the main thread, so the
 * fade-out always follows the fade-in. Separately, an update query runs at creation and stores any
 * parsed AppItem in LCalabashApp.appItem.
 */
package com.lannoza.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.base.BaseActivity;
import com.lannoza.utils.AppItem;
import com.lannoza.utils.GetPostUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActGuide extends BaseActivity
{

    private LayoutInflater mInflater;

    private Animation fadeIn;

    private Animation fadeOut;

    private ImageView imCheck;

    /**
     * Starts true and is cleared only when the fade-in ends; volatile because CheckTask's polling
     * thread reads it while the main thread writes it.
     */
    private volatile boolean aniUnlock = true;

    private Context mContext;

    private ViewPager mPager;

    /**
     * Index of the page whose indicator dot is drawn selected; starts at 0 to match the first dot
     * set in addViews.
     */
    private int currentIndex;

    private View mParent;

    /**
     * Never assigned in the shown code, so skip passes null as the "city" extra.
     */
    private String city = null;

    /**
     * Set only by the first-run copy thread; stays false when the copy fails or when the app is
     * not on its first run.
     */
    private boolean complete;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The update query starts before the layout is built; its result only reaches
        // LCalabashApp.appItem and does not change this screen's flow.
        checkUpdate.execute();
        mInflater = LayoutInflater.from(this);
        mContext = this;
        // The database copy runs only on first run and off the main thread, so onCreate does not
        // block on the file write.
        if (((LCalabashApp) getApplication()).isFirst())
        {
            new Thread(

            new Runnable()
            {

                @Override
                public void run()
                {
                    complete = initDB();
                }
            }).start();
        }
        // mParent is kept because addViews later attaches the guide pager to it, casting it to
        // ViewGroup, so the act_guide root must be a ViewGroup.
        mParent = mInflater.inflate(R.layout.act_guide, null);
        setContentView(mParent);

        imCheck = (ImageView) mParent.findViewById(R.id.guide_im_check);

        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        fadeIn.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Clearing the flag here is what lets CheckTask's polling thread trigger the
                // fade-out.
                aniUnlock = false;
            }
        });

        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // Keeps the image transparent after the fade-out instead of snapping back while the guide
        // is added or the next activity starts.
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // First run shows the guide pages over this screen; any other run goes directly to
                // the launcher.
                if (((LCalabashApp) getApplication()).isFirst())
                {
                    addViews();
                } else
                    skip();
            }
        });
        // CheckTask and the fade-in start together; the fade-out waits for both the half-second
        // network check and the end of the fade-in.
        new CheckTask().execute();
        imCheck.startAnimation(fadeIn);

    }

    // Copies the bundled database into the app's files; reports whether the copy succeeded.
    private boolean initDB()
    {
        // Both streams are closed in finally whether the copy returns true or false; a failure on
        // either stream is printed and reported as false, which leaves complete false.
        InputStream is = getResources().openRawResource(R.raw.center);
        FileOutputStream fos = null;
        int count;
        byte[] buffer = new byte[1024];
        try
        {
            // MODE_PRIVATE replaces any existing center.db rather than appending to it.
            fos = openFileOutput("center.db", Context.MODE_PRIVATE);
            // Reads in 1 KB chunks; for example, a 2500-byte resource takes reads of 1024, 1024
            // and 452 bytes before read returns -1 and ends the loop.
            while ((count = is.read(buffer)) > 0)
            {
                fos.write(buffer, 0, count);
            }
            return true;
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return false;
        } catch (IOException e)
        {
            e.printStackTrace();
            return false;
        } finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void skip()
    {
        // Hands control to ActLauncher with the city extra, then finishes this screen without a
        // transition animation.
        Intent intent = new Intent(this, ActLauncher.class);
        intent.putExtra("city", city);
        startActivity(intent);
        finishWithoutAnimation();
    }

    /**
     * Samples connectivity off the main thread, then on the main thread warns if offline and
     * schedules the fade-out.
     */
    private final class CheckTask extends AsyncTask<Void, Void, Void>
    {
        private boolean isNetWork;

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                isNetWork = netWorkState(mContext);
                // The extra half second holds the splash at least that long even when the
                // connectivity check returns at once.
                Thread.sleep(500);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Being offline only produces a toast; the flow continues to the fade-out and then to
            // the guide or launcher either way.
            if (!isNetWork)
                Toast.makeText(mContext, R.string.msg_net_error, Toast.LENGTH_SHORT).show();

            // Created in onPostExecute, so it is bound to the main thread's looper and runs
            // startAnimation on the UI thread even though the message comes from the worker below.
            final Handler mHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    imCheck.startAnimation(fadeOut);
                };
            };

            // Wait until the fade-in has finished before starting the fade-out.
            new Thread(

            new Runnable()
            {
                
                @Override
                public void run()
                {
                    // Polls every 500 ms, so the fade-out can start up to half a second after the
                    // fade-in ends.
                    while(aniUnlock)
                    {
                        try
                        {
                            Thread.sleep(500);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    mHandler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    /**
     * Builds every page view up front in the constructor and hands the same instances to the pager
     * each time it adds or removes a page.
     */
    private final class GuideAdapter extends PagerAdapter
    {

        private ArrayList<View> children;

        private final int[] itemIDs;

        public GuideAdapter(Context context, int[] itemIDs)
        {
            this.itemIDs = itemIDs;
            children = new ArrayList<View>(itemIDs.length);
            View item;
            for (int i = 0; i < itemIDs.length; i++)
            {
                // Only the last page uses the layout with a skip button; earlier pages are plain
                // full-screen images stretched with FIT_XY.
                if (i == itemIDs.length - 1)
                {
                    item = mInflater.inflate(R.layout.viewpage_item2, null);
                    ((ImageView) item.findViewById(R.id.pager_item2)).setImageResource(itemIDs[i]);
                    item.findViewById(R.id.guide_skip).setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {

                            // Until the first-run copy reports success, tapping only shows a
                            // toast; once it has, markUsed is called on the application before
                            // skip.
                            if(complete){
                                ((LCalabashApp) getApplication()).markUsed();
                                skip();
                            }
  
                            else
                                Toast.makeText(ActGuide.this, "Please wait for a moment , It generating datas ...", Toast.LENGTH_SHORT).show();
                            
                        }
                    });
                    children.add(item);
                } else
                {
                    item = new ImageView(context);
                    item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((ImageView) item).setScaleType(ImageView.ScaleType.FIT_XY);
                    ((ImageView) item).setImageResource(itemIDs[i]);
                    children.add(item);
                }
            }
        }

        @Override
        public int getCount()
        {
            // Returns 0 only for a null array; with the array from addViews it is 5.
            return itemIDs == null ? 0 : itemIDs.length;
        }

        @Override
        public Object instantiateItem(View collection, int position)
        {
            // The cached view itself is returned as the page key, which isViewFromObject then
            // matches by identity.
            View item = children.get(position);
            ((ViewPager) collection).addView(item);
            return item;
        }

        @Override
        public void destroyItem(View collection, int position, Object view)
        {
            ((ViewPager) collection).removeView(children.get(position));
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager treat every page as changed whenever its data set is
            // reported changed.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object ob)
        {
            return view == ob;
        }

    }

    private void addViews()
    {

        // The inflated guide layout becomes a child of mParent, so it sits over the faded-out
        // check image.
        FrameLayout guidePager = (FrameLayout) mInflater.inflate(R.layout.guide_viewpage, null);
        ((ViewGroup) mParent).addView(guidePager);

        final int[] itemIDs = new int[]{
                R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5};

        mPager = (ViewPager) guidePager.findViewById(R.id.guide_content);
        final LinearLayout indicator = (LinearLayout) guidePager.findViewById(R.id.guide_indicator);

        View child;
        // One indicator dot per page; dot 0 starts selected to match the initial currentIndex of
        // 0.
        for (int i = 0; i < itemIDs.length; i++)
        {
            child = new TextView(this);
            child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (i == 0)
                child.setBackgroundResource(R.drawable.indicator_s);
            else
                child.setBackgroundResource(R.drawable.indicator_n);
            indicator.addView(child);
        }

        mPager.setAdapter(new GuideAdapter(this, itemIDs));

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                // Selects the new dot, then clears the old one; for example, swiping from page 0
                // to 1 sets dot 1 to indicator_s and dot 0 to indicator_n, and currentIndex
                // becomes 1.
                indicator.getChildAt(position).setBackgroundResource(R.drawable.indicator_s);
                indicator.getChildAt(currentIndex).setBackgroundResource(R.drawable.indicator_n);
                currentIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * Reports true when the active network is CONNECTED or CONNECTING; no connectivity service or
     * no active network gives false.
     */
    public boolean netWorkState(Context context)
    {
        boolean netState = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null)
        {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            if (networkInfo != null)
            {
                NetworkInfo.State state = networkInfo.getState();
                netState = state.equals(NetworkInfo.State.CONNECTED)
                        || state.equals(NetworkInfo.State.CONNECTING);
            }
        }
        return netState;
    }

    /**
     * Created as a field initialiser, so the task object exists before onCreate calls execute on
     * it; an AsyncTask can run only once, so each activity instance queries once.
     */
    AsyncTask<PackageInfo, Void, AppItem> checkUpdate = new AsyncTask<PackageInfo, Void, AppItem>()
    {
        @Override
        protected AppItem doInBackground(PackageInfo... params)
        {
            AppItem item = null;

            try
            {

                String result = GetPostUtil.sendPost("http://203.0.113.10/Query/GetVer.aspx", "");
                // An empty response, a JSON error or a missing key all leave item null, and that
                // null is still written to LCalabashApp.appItem.
                if (!"".equals(result))
                {
                    JSONObject object = new JSONObject(result);
                    String Ver = object.getString("Ver");
                    String URL = object.getString("URL");
                    String Desc = object.getString("Desc");

                    // Re-keys the server's Ver, URL and Desc fields into the pkg, vercode, des and
                    // url shape passed to the AppItem constructor, with a fixed package name.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pkg", "com.galvero.hululi");
                    jsonObject.put("vercode", Ver);
                    jsonObject.put("des", Desc);
                    jsonObject.put("url", URL);

                    item = new AppItem(jsonObject);
                    // The two-second sleep runs only after a successful parse and delays when
                    // appItem is set.
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        protected void onPostExecute(AppItem result)
        {
            // Runs on the main thread and overwrites the static appItem with the parsed item or
            // null.
            LCalabashApp.appItem = result;
        }
    };
}
