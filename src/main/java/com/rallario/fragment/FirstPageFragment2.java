/*
 * Builds a shopping home screen from one background fetch and rebuilds it on every
 * pull-to-refresh. AllInOneTask fetches the data off the main thread. Its onPostExecute then
 * refills the shared result lists and recreates, in this order, the product floors, the topic
 * grid, the shortcut grid, the banner pager with its dots and the article floors. MyHandler drives
 * the banner rotation: an AD_LOOP message moves the pager one page, and the pager's idle callback
 * posts the next AD_LOOP. currentNum, adSize and imageViewList are shared between the handler, the
 * pager listener and the load task. The adapters serve as view factories, and grid rows carry
 * product or article ids in their tags for the click listeners to read.
 */
package com.rallario.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallario.activity.BehalfListActivity;
import com.rallario.activity.BlogListMainActivity;
import com.rallario.activity.BuyerListActivity;
import com.rallario.activity.DesignerListActivity;
import com.rallario.activity.DetailGoodsActivity;
import com.rallario.activity.IndustryActivity;
import com.rallario.activity.IndustryDetailsActivity;
import com.rallario.activity.ProducListActivity;
import com.rallario.activity.PurchaseListActivity;
import com.rallario.activity.WeiPinHuiActivity;
import com.rallario.data.AllInOneData;
import com.rallario.data.ArticleFloor;
import com.rallario.data.Banner;
import com.rallario.data.Floor;
import com.rallario.data.Navigation;
import com.rallario.data.Topic;
import com.rallario.index.oom.Compresss;
import com.rallario.response.AllInOneResponse;
import com.rallario.results.BannerResult;
import com.rallario.results.CategoryItem;
import com.rallario.results.FloorResult;
import com.rallario.results.NavigationResult;
import com.rallario.results.ProductItem;
import com.rallario.results.TopicResult;
import com.rallario.utils.DataInterface;
import com.rallario.utils.HttpUtil;
import com.rallario.utils.ImageLoaderPicture;
import com.rallario.widget.AdImageView;
import com.rallario.widget.CustomGridView;
import com.rallario.widget.EditTextWithDel;
import com.rallario.widget.ImageViewEx;
import com.rallario.widget.ScrollViewEx;
import com.rallario.widget.SuperAdapter;
import com.rallario.ydf.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own View.OnClickListener, and onClick only reacts to the view whose id is R.id.vp.
 */
public class FirstPageFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Banner pager. setIndexAdImageHeight sets its height from the screen width, and each load
     * gives it a new adapter.
     */
    private ViewPager vpPager;
    /***
     * 广告的数目
     */
    int adSize = 0;
    /**
     * Message codes for MyHandler. ADWHAT installs a list of banner images, AD_LOOP advances the
     * rotation by one page, PAGE_CHANGE records in arg1 the page the user or the loop landed on,
     * and PAUSE drops any queued AD_LOOP.
     */
    private static final int ADWHAT = 0x01;
    private static final int AD_LOOP = 0x02;
    private static final int PAGE_CHANGE = 0x03;
    private static final int PAUSE = 0x04;
    /**
     * Created in onCreate on the main thread. Every message, including those sent from AsyncTask
     * callbacks and the pager listener, is therefore handled there, in sequence with the view
     * updates.
     */
    private Handler handler;
    /**
     * One list object shared by the pager adapters, FetchADImage and AllInOneTask. A load clears
     * and refills it in place, and adSize is set from its size.
     */
    private List<ImageView> imageViewList;
    /**
     * 轮询广告的位置
     */
    int currentNum = 0;
    /**
     * 轮询的容器(点)
     */
    private LinearLayout linearLayout;
    /**
     * Row data for the topic grid and the shortcut grid. Each load assigns new lists here rather
     * than clearing the old ones.
     */
    private List<Map<String, Object>> topicDataList;
    private List<Map<String, Object>> classifyDataList;
    /**
     * Topic grid. Its item clicks index topicList by position.
     */
    private CustomGridView listView;
    private LayoutInflater inflater;
    private GridView gView;
    /**
     * Reassigned by each FetchADImage run on its worker thread.
     */
    private HttpUtil httpUtil;
    /**
     * Pull-to-refresh container. Scrolling is turned off while a refresh loads and turned on again
     * by onLoaded or onResume.
     */
    private ScrollViewEx scrollViewEx;
    /**
     * Holds the product floors followed by the article floors. Every load empties it and adds both
     * again.
     */
    private LinearLayout line_floor;
    private EditTextWithDel search;

    /**
     * Three colours cycled by position modulo 3 for topic tiles and floor headers. For example,
     * position 4 uses the second colour.
     */
    private int[] colors = new int[]{R.color.index_topic_color1,
            R.color.index_topic_color2, R.color.index_topic_color3};

    /**
     * These result lists live for the whole fragment and are refilled in place by AllInOneTask,
     * never replaced.
     */
    private List<TopicResult> topicList = new ArrayList<TopicResult>();
    private List<FloorResult> floorList = new ArrayList<FloorResult>();
    private List<BannerResult> bannerList = new ArrayList<BannerResult>();
    private List<NavigationResult> navigationList = new ArrayList<NavigationResult>();
    private List<ArticleFloor.ArticleFloorResult> articleFloorList = new ArrayList<ArticleFloor.ArticleFloorResult>();

    /**
     * Opens the product list with whatever is typed, including an empty keyword. Clearing the box
     * first fires the text watcher, which hides the search button again. Nothing happens until
     * onCreateView has set search.
     */
    private void toProductSearch() {
        if (search != null) {
            String keyword = search.getText().toString();
            search.setText("");
            Intent intent = new Intent(getActivity(), ProducListActivity.class);
            intent.putExtra("title", "找布");
            intent.putExtra("showSearch", true);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler, the banner list and the inflater must exist before the load starts, because
        // its callbacks and the adapters use all three.
        handler = new MyHandler();
        imageViewList = new ArrayList<ImageView>();
        // Stored in a field because every adapter below inflates its rows with this inflater, not
        // with the one passed to onCreateView.
        inflater = getLayoutInflater(savedInstanceState);

        // Starts the first load. Its onPostExecute draws into the views found in onCreateView, and
        // it returns early if the fragment is no longer added.
        new AllInOneTask().execute();
    }

    /**
     * Starts another full load. Its result replaces every section as the first load did, and
     * AD_LOOP is rescheduled when the load ends.
     */
    public void reload() {
        new AllInOneTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.first_page2, container, false);

        vpPager = (ViewPager) view.findViewById(R.id.vp);
        linearLayout = (LinearLayout) view.findViewById(R.id.linear);
        listView = (CustomGridView) view.findViewById(R.id.topic_lista);
        scrollViewEx = (ScrollViewEx) view.findViewById(R.id.first_pager);
        search = (EditTextWithDel) view.findViewById(R.id.edt_search);
        line_floor = (LinearLayout) view.findViewById(R.id.line_floor);
        gView = (GridView) view.findViewById(R.id.first_gridView);

        // Search button, shown only while the box holds text.
        final View viewSearch = view.findViewById(R.id.txt_to_search);
        viewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toProductSearch();
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = search.getText().toString();
                // For example, typing a shows the button, and deleting it hides the button again.
                viewSearch.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any of these editor actions runs the search. Returning false leaves the action
                // unconsumed, so the editor's own handling of it still runs.
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || (actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_GO)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (actionId == EditorInfo.IME_ACTION_NONE)
                        || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                    toProductSearch();
                }
                return false;
            }
        });
        vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Highlights only the dot whose index equals the new page, assuming one dot per
                // page as setDotIndex builds them. It then reports the page so the loop continues
                // from there.
                int count = linearLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = linearLayout.getChildAt(i);
                    if (position != i) {
                        view.setBackgroundResource(R.drawable.page);
                    } else {
                        view.setBackgroundResource(R.drawable.page_now);
                    }
                }
                // PAGE_CHANGE carries the position in arg1, and MyHandler copies it into
                // currentNum. A swipe to page 2 therefore makes the next loop tick move to page 3.
                Message message = Message.obtain(handler, PAGE_CHANGE, position, 0);
                handler.sendMessage(message);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressWarnings({"unused", "deprecation"})
            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE and 1 is SCROLL_STATE_DRAGGING. Every
                // return to idle, whether after a swipe or after an AD_LOOP page change, replaces
                // any queued AD_LOOP with one 3000 ms later. This post is what keeps the rotation
                // running; without it the carousel stops after its first step.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:// 滚动空闲状态，滑动停止操作就在这里实现
                        Log.i("lvv", "idle");
                        handler.removeMessages(AD_LOOP);
                        handler.sendEmptyMessageDelayed(AD_LOOP, 3000);

                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:// 滚动状态
                        Log.i("lvv", "dragging");
                        // Dragging cancels the pending tick, so the carousel does not move under
                        // the user's finger. The idle state that follows posts a fresh tick.
                        handler.sendEmptyMessage(PAUSE);
                        break;

                    default:
                        break;

                }
            }
        });
        // Matches the starting value 0 of currentNum, so the loop counter and the shown page
        // agree.
        vpPager.setCurrentItem(0);
        // First tick of the banner rotation. If AllInOneTask has not finished yet, adSize is still
        // 0 and this tick changes nothing; the finished load posts the tick again.
        handler.sendEmptyMessageDelayed(AD_LOOP, 3000);
        vpPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parents not to intercept this gesture, so horizontal swipes reach the
                // pager inside the vertically scrolling page. Returning false lets the pager still
                // handle the touch itself.
                vpPager.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Must come after vpPager is found, since it replaces the pager's layout params.
        setIndexAdImageHeight();
        this.initListener();
        return view;
    }

    // 对listView进行监听
    private void initListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The size check stops a click from indexing past the end of topicList when a
                // reload has shrunk it.
                if (topicList != null && topicList.size() > position) {
                    TopicResult topic = topicList.get(position);
                    if (topic != null) {
                        Intent intent = new Intent(getActivity(), ProducListActivity.class);
                        intent.putExtra("TopId", topic.getTopicId());
                        intent.putExtra("title", topic.getTopicName());
                        startActivity(intent);
                    }
                }
            }
        });

        scrollViewEx.setOnOverScrollListener(new ScrollViewEx.OnOverScrollListener() {
            @Override
            public boolean onTopOverScrolling(int progress) {
                // Returns true only once the pull progress passes 80. For example, 81 returns true
                // and 80 returns false.
                return progress > 80;
            }

            @Override
            public boolean onLoading() {
                // A refresh starts a new load, stops the banner loop and locks scrolling. The
                // load's onPostExecute hides the loading indicator and restarts the loop.
                new AllInOneTask().execute();
                handler.sendEmptyMessage(PAUSE);
                scrollViewEx.setEnabledScroll(false);
                return true;
            }

            @Override
            public void onLoaded() {
                scrollViewEx.setEnabledScroll(true);
            }
        });

        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent();
                // Maps fixed grid positions to screens, whatever navigation items are drawn there.
                // Position 0 opens the product search with an empty keyword, positions 1 to 7 each
                // open their own list screen, and position 8 or higher returns without starting
                // anything.
                switch (position) {
                    case 0:
                        intent.putExtra("title", "找布");
                        intent.putExtra("showSearch", true);
                        intent.putExtra("keyword", "");
                        intent.setClass(getActivity(), ProducListActivity.class);
                        break;
                    case 1:
                        intent.setClass(getActivity(), BehalfListActivity.class);
                        break;
                    case 2:
                        intent.setClass(getActivity(), PurchaseListActivity.class);
                        break;
                    case 3:
                        intent.setClass(getActivity(), IndustryActivity.class);
                        break;
                    case 4:
                        intent.setClass(getActivity(), BlogListMainActivity.class);
                        break;
                    case 5:
                        intent.setClass(getActivity(), WeiPinHuiActivity.class);
                        break;
                    case 6:
                        intent.setClass(getActivity(), DesignerListActivity.class);
                        break;
                    case 7:
                        intent.setClass(getActivity(), BuyerListActivity.class);
                        break;
                    default:
                        return;
                }
                startActivity(intent);
            }
        });

    }

    /**
     * Reads the ArticleChildrenAdapter holder stored as the clicked row's tag and opens the
     * article details with its articleId. The cast holds because ArticleAdapter attaches this
     * listener only to grids filled by ArticleChildrenAdapter.
     */
    private AdapterView.OnItemClickListener industryOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object tag = view.getTag();
            if (tag != null) {
                ArticleChildrenAdapter.ViewHolder holder = (ArticleChildrenAdapter.ViewHolder) tag;
                if (holder != null) {
                    Intent mIntent = new Intent(getActivity(), IndustryDetailsActivity.class);
                    mIntent.putExtra("articleId", holder.articleId);
                    startActivity(mIntent);
                }
            }
        }
    };

    /**
     * Reads the ChildrenAdapter holder from the clicked row's tag and opens the product details
     * with its productId. ElvAdapter attaches this listener only to grids filled by
     * ChildrenAdapter, which tags every row with that holder type.
     */
    private AdapterView.OnItemClickListener gridViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object tag = view.getTag();
            if (tag != null) {
                ChildrenAdapter.ViewHolder holder = (ChildrenAdapter.ViewHolder) tag;
                if (holder != null) {
                    Intent mIntent = new Intent(getActivity(), DetailGoodsActivity.class);
                    mIntent.putExtra("productId", holder.productId);
                    startActivity(mIntent);
                }
            }
        }
    };

    /**
     * Sets index ad image height.
     */
    private void setIndexAdImageHeight() {
        DisplayMetrics display = getResources().getDisplayMetrics();
        double imageScale = 2.95;
        int screenWidth = display.widthPixels;
        // Keeps the banner at a 2.95:1 aspect. A 1080 px wide screen gives 1080 / 2.95 = 366.1,
        // truncated to 366 px.
        int showHeight = (int) (screenWidth / imageScale);
        // RelativeLayout params are used, so the pager's parent in first_page2 is expected to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, showHeight);
        vpPager.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns scrolling back on in case the fragment left the screen while a refresh had it off.
        if (scrollViewEx != null) {
            scrollViewEx.setEnabledScroll(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vp:
                // Expects the clicked view's tag to hold the page index as an Integer.
                vpPager.setCurrentItem(((Integer) v.getTag()).intValue());
                break;
        }
    }

    /**
     * 自定义Handler
     */
    @SuppressWarnings("rawtypes")
    class MyHandler extends Handler {
        Object obj;

        public MyHandler() {
            super();
        }

        public MyHandler(Object obj) {
            super();
            this.obj = obj;

        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADWHAT:// 得到广告图片
                    // Replaces the shared field with the list sent, which FetchADImage sends as
                    // that same list. A new adapter is then installed over it.
                    imageViewList = (List<ImageView>) msg.obj;
                    vpPager.setAdapter(new MyPageAdapter(imageViewList));
                    break;
                case AD_LOOP:
                    // AD_LOOP only moves the pager, and the next tick comes from the pager's idle
                    // callback. Trace with adSize 3: currentNum 0 becomes 1, the pager shows page
                    // 1, and control falls into PAUSE and clears the queue. Next, 1 becomes 2 in
                    // the same way. Then 2 becomes 3, which equals adSize, so the counter wraps to
                    // 0, the pager returns to page 0, and the break skips PAUSE.
                    if (currentNum < adSize) {
                        currentNum++;
                        vpPager.setCurrentItem(currentNum);
                        if (currentNum == adSize) {
                            currentNum = 0;
                            vpPager.setCurrentItem(currentNum);
                            break;
                        }
                    }
                    // 未回到第一张时继续执行PAUSE分支
                case PAUSE:
                    // PAUSE removes the AD_LOOP already in the queue; the rotation starts again
                    // when the pager returns to idle or a load finishes.
                    removeMessages(AD_LOOP);
                    Log.i("lvv", "pause");

                    break;
                case PAGE_CHANGE:
                    // Keeps the loop counter in step with the page shown, whether a swipe or an
                    // AD_LOOP tick changed it.
                    currentNum = msg.arg1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 首页广告图片实现类
     */
    class MyPageAdapter extends PagerAdapter {

        /**
         * Holds the list passed in, not a copy. A later clear and refill in AllInOneTask therefore
         * changes what this adapter reports.
         */
        List<ImageView> imageViewList;

        public MyPageAdapter(List<ImageView> imageViewList) {
            super();
            this.imageViewList = imageViewList;
        }

        @Override
        public int getCount() {
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the list's own ImageView rather than a new one, so position i always shows list
            // entry i.
            ImageView iv = imageViewList.get(position);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page itself is removed: the shared list may already hold the next load's
            // images, fewer than the pages shown.
            container.removeView((View) object);
        }

    }

    /**
     * 首页商品分类
     */
    class GAdapter extends BaseAdapter {
        /***
         * 分类List
         */
        private List<Map<String, Object>> list;

        /**
         * Keeps the list passed in. AllInOneTask builds a new list for each load.
         */
        public GAdapter(List<Map<String, Object>> list) {
            super();
            this.list = list;

        }

        private class ViewHolder {
            ImageView ivex;
            TextView tView;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // Holder reuse: a recycled row keeps its holder in its tag, so only new rows are
            // inflated and searched for their child views.
            if (convertView == null) {
                holder = new ViewHolder();

                // Inflated with a null parent, so the root layout attributes of first_gride_item
                // are not applied, and the grid gives the row its own params.
                convertView = inflater.inflate(R.layout.first_gride_item, null);
                holder.ivex = (ImageView) convertView.findViewById(R.id.iv);
                holder.tView = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> itemMap = list.get(position);
            // A missing "tex" shows an empty title, and a missing "pit" passes a null URI to
            // ImageLoader.
            String contentString = (String) itemMap.get("tex");
            String image_uri = (String) itemMap.get("pit");
            if (holder != null) {
                holder.tView.setText(contentString);
                // A new ImageLoaderPicture is created for each bound row to supply the display
                // options.
                ImageLoader.getInstance().displayImage(image_uri, holder.ivex, new ImageLoaderPicture(getActivity()).getOptions(), new SimpleImageLoadingListener());
            }
            return convertView;
        }

    }

    /***
     * 读取网络图片内部类
     */
    class FetchADImage extends AsyncTask<String, Void, byte[]> {
        String urlString = "";

        @Override
        protected byte[] doInBackground(String... params) {
            // Runs on the worker thread and writes the shared httpUtil field. onPostExecute skips
            // a null result.
            urlString = params[0];
            httpUtil = new HttpUtil(params[0]);
            return httpUtil.convertToImageByte(getActivity());
        }

        @Override
        protected void onPostExecute(byte[] result) {
            if (result != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0,
                        result.length);
                // The decoded bitmap passes through Compresss.comp before display. The new view is
                // then appended to the shared banner list, which is sent whole with ADWHAT, so the
                // handler installs an adapter covering every image added so far.
                bitmap = Compresss.comp(getActivity(), bitmap);
                ImageView imageView = new ImageView(getActivity());
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageViewList.add(imageView);

                Message message = Message.obtain(handler);
                message.obj = imageViewList;
                message.what = ADWHAT;
                handler.sendMessage(message);
            }
        }
    }


    /**
     * 得到所有的首页数据
     */
    class AllInOneTask extends AsyncTask<Void, Void, AllInOneResponse> {


        @Override
        protected AllInOneResponse doInBackground(Void... params) {
            // Blocking fetch of every home-page section, run on the AsyncTask worker thread.
            return DataInterface.allInOne();
        }

        @Override
        protected void onPostExecute(AllInOneResponse result) {
            // A reply that comes after the fragment has left its activity is dropped.
            if (!isAdded()) {
                return;
            }
            // Runs before any null check, so the pull-to-refresh indicator closes and the banner
            // rotation, paused for the refresh, starts again even when the result is null.
            scrollViewEx.hideOverScrollLoading();
            handler.removeMessages(AD_LOOP);
            handler.sendEmptyMessageDelayed(AD_LOOP, 3000);
            if (result != null) {
                AllInOneData all = result.getData();

                if (all != null) {
                    if (all != null) {
                        Floor floor = all.getFloor();

                        if (floor != null) {
                            // The list is cleared only when the reply has a floor section, and it
                            // stays empty if that section's record count is 0 or less. A reply
                            // without a floor section leaves the previous load's floors in
                            // floorList, and they are drawn again below.
                            floorList.clear();
                            if (floor.getTotalNumOfRecords() > 0) {
                                floorList.addAll(floor.getResults());
                            }
                        }
                        // Removes both product and article floors. Article floors are appended
                        // again further on, so they always sit below the product floors.
                        line_floor.removeAllViews();
                        if (floorList != null) {
                            // Used only as a view factory: it is never attached to a list. Each
                            // call passes a null convertView, so every header and grid is newly
                            // inflated.
                            ElvAdapter elvAdapter = new ElvAdapter(floorList);
                            for (int i = 0; i < floorList.size(); i++) {
                                final FloorResult floorResult = floorList.get(i);
                                View groupView = null;
                                // A header is built only for a floor with products. The grid below
                                // is added for every floor, so a floor without products gets an
                                // empty grid and no header.
                                if (floorResult.getProductListItem().size() > 0) {
                                    groupView = elvAdapter.getGroupView(i, false, null, null);
                                }

                                if (groupView != null) {
                                    line_floor.addView(groupView);
                                    groupView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (floorResult != null) {
                                                Intent intent = new Intent(getActivity(), ProducListActivity.class);
                                                // The category id travels as a String under
                                                // classifyId, so 12 becomes "12", next to the
                                                // category name as the screen title.
                                                intent.putExtra("classifyId", Integer.toString(floorResult.getCategoryId()));
                                                intent.putExtra("title", floorResult.getCategoryName());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                }
                                View childView = elvAdapter.getChildView(i, 0, true, null, null);
                                if (childView != null) {
                                    line_floor.addView(childView);
                                }
                            }

                        }

                        Topic topic = all.getTopic();

                        if (topic != null) {
                            topicList.clear();
                            if (topic.getTotalNumOfRecords() > 0) {
                                topicList.addAll(topic.getResults());
                            }
                        }

                        // Null fields are left out of a row map rather than stored as null, and a
                        // null topic adds no row.
                        topicDataList = new ArrayList<Map<String, Object>>();
                        if (topicList != null) {
                            for (TopicResult topicResult : topicList) {
                                if (topicResult != null) {
                                    String icon = topicResult.getIcon();
                                    String topicName = topicResult.getTopicName();
                                    Map<String, Object> dataMap = new HashMap<String, Object>();
                                    if (icon != null) {
                                        dataMap.put("icon", icon);
                                    }
                                    if (topicName != null) {
                                        dataMap.put("topicname", topicName);
                                    }

                                    topicDataList.add(dataMap);
                                }
                            }
                        }

                        // A new adapter for each load, over the newly built list.
                        TopicAdapter topicAdapter = new TopicAdapter(topicDataList);
                        listView.setAdapter(topicAdapter);


                        Navigation navigation = all.getNavigation();
                        if (navigation != null) {
                            navigationList.clear();
                            if (navigation.getTotalNumOfRecords() > 0) {
                                navigationList.addAll(navigation.getResults());
                            }
                        }

                        // One map per navigation entry, so row positions follow navigationList.
                        // The click mapping in initListener still goes by position only.
                        classifyDataList = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < navigationList.size(); i++) {
                            getClassifyData(navigationList, i);
                        }
                        gView.setAdapter(new GAdapter(classifyDataList));


                        Banner banner = all.getBanner();
                        if (banner != null) {
                            bannerList.clear();
                            if (banner.getTotalNumOfRecords() > 0) {
                                bannerList.addAll(banner.getResults());
                            }
                        }

                        // Clears in place the same list the old pager adapter points at.
                        // TextUtils.isEmpty drops both null and empty URLs, so adSize can be
                        // smaller than bannerList.
                        imageViewList.clear();
                        for (BannerResult bannerResult : bannerList) {
                            if (bannerResult != null && !TextUtils.isEmpty(bannerResult.getImageUrl())) {
                                String imageUri = bannerResult.getImageUrl();
                                AdImageView imageView = new AdImageView(getActivity());
                                imageView.setImageURL(imageUri);
                                imageViewList.add(imageView);
                            }
                        }
                        // Dots are built from the refilled list before the new adapter is set, so
                        // the dot count equals the page count.
                        setDotIndex();
                        vpPager.setAdapter(new MyPageAdapter(imageViewList));
                        // The loop bound follows the new page count. For example, 4 banners with
                        // one empty URL give adSize 3.
                        adSize = imageViewList.size();

                        ArticleFloor articleFloor = all.getArticleFloor();
                        // Article floors are rebuilt only when the reply has this section. Without
                        // it, no article floors are shown, because line_floor was emptied above,
                        // although articleFloorList keeps its old entries.
                        if (articleFloor != null) {
                            articleFloorList.clear();
                            if (articleFloor.getTotalNumOfRecords() > 0) {
                                articleFloorList.addAll(articleFloor.getResults());
                            }
                            if (articleFloorList != null) {
                                ArticleAdapter articleAdapter = new ArticleAdapter(articleFloorList);
                                for (int i = 0; i < articleFloorList.size(); i++) {
                                    final ArticleFloor.ArticleFloorResult articleFloorResult = articleFloorList.get(i);
                                    View groupView = null;
                                    // As with product floors, a header needs articles, but the
                                    // grid is added for every floor.
                                    if (articleFloorResult.getArticleListItem().size() > 0) {
                                        groupView = articleAdapter.getGroupView(i, false, null, null);
                                    }

                                    if (groupView != null) {
                                        line_floor.addView(groupView);
                                        groupView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (articleFloorResult != null) {
                                                    // Every article floor header opens the same industry
                                                    // screen, without extras.
                                                    Intent mIntent = new Intent(getActivity(), IndustryActivity.class);
                                                    startActivity(mIntent);
                                                }

                                            }
                                        });
                                    }
                                    View childView = articleAdapter.getChildView(i, 0, true, null, null);
                                    if (childView != null) {
                                        line_floor.addView(childView);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

        /**
         * Adds one map for index i even when the entry is null, so classifyDataList stays aligned
         * with navigationList. The title goes under "tex" and the icon under "pit", the keys
         * GAdapter reads.
         */
        private void getClassifyData(List<NavigationResult> navigationList, int i) {
            Map<String, Object> dataMap = new HashMap<String, Object>();

            NavigationResult result = navigationList.get(i);
            if (result != null) {
                if (result.getTitle() != null) {
                    dataMap.put("tex", result.getTitle());
                }
                if (result.getIcon() != null) {
                    dataMap.put("pit", result.getIcon());
                }
            }
            classifyDataList.add(dataMap);
        }

        private void setDotIndex() {
            // Each inflate with linearLayout as root appends one dot, so 3 images give 3 dots. The
            // first dot is marked current to match page 0. With no images there is no child 0, and
            // nothing is marked.
            linearLayout.removeAllViews();
            int indexCount = imageViewList.size();
            for (int j = 0; j < indexCount; j++) {
                LayoutInflater.from(getActivity()).inflate(R.layout.navigation_pager_circle, linearLayout);
            }
            View view = linearLayout.getChildAt(0);
            if (view != null) {
                view.setBackgroundResource(R.drawable.page_now);
            }
        }
    }

    /**
     * Fills the topic grid from the maps with "icon" and "topicname" keys built in AllInOneTask.
     */
    class TopicAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;

        public TopicAdapter(List<Map<String, Object>> list) {
            super();
            this.list = list;
        }

        private class ViewHolder {
            AdImageView ivex;
            TextView tView;
            View lin_topic;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.topic_item, null);
                holder.ivex = (AdImageView) convertView.findViewById(R.id.topic_img);
                holder.tView = (TextView) convertView.findViewById(R.id.topic_name);
                holder.lin_topic = convertView.findViewById(R.id.lin_topic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map<String, Object> itemMap = list.get(position);
            // A missing "icon" shows the default image, and a missing "topicname" an empty name.
            String iconStr = (String) itemMap.get("icon");
            String topicNameStr = (String) itemMap.get("topicname");
            if (holder != null) {
                holder.tView.setText(topicNameStr);
                holder.ivex.setImageURL(iconStr);
                // Tile backgrounds cycle with position, so positions 0, 3 and 6 share the first
                // colour.
                holder.lin_topic.setBackgroundResource(colors[position % colors.length]);
            }
            return convertView;
        }

    }

    /**
     * Binds maps keyed "shoptv", "jiage" and "suilv". The first two values go through toString, so
     * they must be present.
     */
    class GoodsAdapter extends SuperAdapter {
        private List<Map<String, Object>> shopList;

        public GoodsAdapter(List<Map<String, Object>> adapterList) {
            super(adapterList);
            shopList = adapterList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, Object> itemMap = shopList.get(position);
            String titleString = itemMap.get("shoptv").toString();
            String priceString = itemMap.get("jiage").toString();
            String rateString = (String) itemMap.get("suilv");
            com.rallario.ViewHolder holder;
            if (convertView == null) {
                holder = new com.rallario.ViewHolder();
                convertView = inflater.inflate(R.layout.commodity_layout, null);
                holder.ivex = (ImageViewEx) convertView.findViewById(R.id.commodity);
                holder.shoptextView = (TextView) convertView.findViewById(R.id.tv_shop);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price1);
                holder.price1 = (TextView) convertView.findViewById(R.id.tv_price2);
                convertView.setTag(holder);
            } else {
                holder = (com.rallario.ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                holder.shoptextView.setText(titleString);
                // The price follows the label 价格:, so a value of 25 shows as 价格:25.
                holder.price.setText("价格:" + priceString);
                holder.price1.setText(rateString);
            }
            // A new click listener is set on every bind. It opens the product details without a
            // product id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DetailGoodsActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /***
     * 产品Adapter
     */
    class ProductListAdapter extends BaseAdapter {

        List<Map<String, Object>> list;

        public ProductListAdapter(List<Map<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // Expects "saleCount" as an Integer, which is unboxed, and "salePrice" as a
            // BigDecimal, which is printed with toString, so both must be present. "productName"
            // and "imageUri" may be absent.
            Map<String, Object> itemMap = list.get(position);
            String productName = (String) itemMap.get("productName");
            int saleCount = (Integer) itemMap.get("saleCount");
            String imageUri = (String) itemMap.get("imageUri");
            BigDecimal salePrice = (BigDecimal) itemMap.get("salePrice");
            com.rallario.ViewHolder holder;
            if (convertView == null) {
                holder = new com.rallario.ViewHolder();
                convertView = inflater.inflate(R.layout.first_page_item, null);
                holder.tvGoodsDetail = (TextView) convertView.findViewById(R.id.tv_goods_detail);
                holder.tvSalePrice = (TextView) convertView.findViewById(R.id.salePrice);
                holder.tvSaleCount = (TextView) convertView.findViewById(R.id.saleCount);
                holder.ive = (ImageViewEx) convertView.findViewById(R.id.im_goods);
                convertView.setTag(holder);
            } else {
                holder = (com.rallario.ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                holder.tvGoodsDetail.setText(productName);
                holder.tvSaleCount.setText(saleCount + "");
                holder.tvSalePrice.setText(salePrice.toString());
                holder.ive.setImageURL(imageUri);
            }
            return convertView;
        }
    }

    /**
     * Presents each product floor as a group whose single child is a grid of all its products.
     */
    class ElvAdapter extends BaseExpandableListAdapter {

        List<FloorResult> floorList;

        public ElvAdapter(List<FloorResult> floorList) {
            this.floorList = floorList;
        }

        @Override
        public int getGroupCount() {
            return floorList == null ? 0 : floorList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            FloorResult floorResult = floorList.get(groupPosition);
            List<ProductItem> productItems = floorResult.getProductListItem();
            // Returns 1 rather than the product count, because all of a floor's products go into
            // one grid child.
            return productItems != null && productItems.size() > 0 ? 1 : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return floorList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            FloorResult floorResult = floorList.get(groupPosition);
            List<ProductItem> productItems = floorResult.getProductListItem();
            return productItems != null && productItems.size() > 0 ? productItems.get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            View view = null;

            FloorResult result = floorList.get(groupPosition);
            if (result != null) {
                com.rallario.ViewHolder holder;
                if (convertView == null) {
                    holder = new com.rallario.ViewHolder();
                    convertView = inflater.inflate(R.layout.sum, null);
                    holder.tvCategoryName = (TextView) convertView.findViewById(R.id.category_name);
                    holder.tvItema = (TextView) convertView.findViewById(R.id.itema);
                    holder.line = (ImageView) convertView.findViewById(R.id.img_tag);
                    convertView.setTag(holder);
                } else {
                    holder = (com.rallario.ViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    holder.tvCategoryName.setText(result.getCategoryName());
                    List<CategoryItem> items = result.getCategoryListItem();
                    // The header lists at most the first three subcategory names, each followed by
                    // three spaces. For example, A, B, C, D gives "A   B   C   ".
                    int size = items.size();
                    if (size > 3) {
                        size = 3;
                    }
                    String itemString = "";
                    for (int i = 0; i < size; i++) {
                        itemString += items.get(i).getCategoryName() + "   ";
                    }
                    holder.tvItema.setText(itemString);
                    // The name, the subcategory line and the tag image share the colour picked by
                    // groupPosition modulo 3.
                    holder.tvCategoryName.setTextColor(getResources().getColor(colors[groupPosition % colors.length]));
                    holder.tvItema.setTextColor(getResources().getColor(colors[groupPosition % colors.length]));
                    holder.line.setBackgroundResource(colors[groupPosition % colors.length]);
                }
                view = convertView;
            }

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = null;

            FloorResult floorResult = floorList.get(groupPosition);
            if (floorResult != null) {
                List<ProductItem> childrens = floorResult.getProductListItem();

                com.rallario.ViewHolder holder;
                if (convertView == null) {
                    holder = new com.rallario.ViewHolder();
                    convertView = inflater.inflate(R.layout.index_product_grid, null);
                    holder.rightGv = (GridView) convertView.findViewById(R.id.index_gv_item);
                    // The listener is set once, when the grid is inflated, and a reused view keeps
                    // it.
                    holder.rightGv.setOnItemClickListener(gridViewOnItemClickListener);
                    convertView.setTag(holder);
                } else {
                    holder = (com.rallario.ViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    // A new adapter for each call, over the floor's own product list.
                    ChildrenAdapter adapter = new ChildrenAdapter(childrens);
                    holder.rightGv.setAdapter(adapter);
                }
                view = convertView;
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Same layout as ElvAdapter, a group with a single grid child, built from article floors.
     */
    class ArticleAdapter extends BaseExpandableListAdapter {

        List<ArticleFloor.ArticleFloorResult> articleList;

        public ArticleAdapter(List<ArticleFloor.ArticleFloorResult> articleList) {
            this.articleList = articleList;
        }

        @Override
        public int getGroupCount() {
            return articleList == null ? 0 : articleList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            ArticleFloor.ArticleFloorResult result = articleList.get(groupPosition);
            List<ArticleFloor.ArticleFloorResult.ArticleListItemEntity> itemEntities = result.getArticleListItem();
            // Returns 1 when the floor has articles, since all of them share one grid child.
            return itemEntities != null && itemEntities.size() > 0 ? 1 : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return articleList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            ArticleFloor.ArticleFloorResult articleFloorResult = articleList.get(groupPosition);
            List<ArticleFloor.ArticleFloorResult.ArticleListItemEntity> itemEntities = articleFloorResult.getArticleListItem();
            return itemEntities != null && itemEntities.size() > 0 ? itemEntities.get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            View view = null;

            ArticleFloor.ArticleFloorResult result = articleList.get(groupPosition);
            if (result != null) {
                com.rallario.ViewHolder holder;
                if (convertView == null) {
                    holder = new com.rallario.ViewHolder();
                    convertView = inflater.inflate(R.layout.sum, null);
                    holder.tvCategoryName = (TextView) convertView.findViewById(R.id.category_name);
                    View tvItema = convertView.findViewById(R.id.itema);
                    // The subcategory line is hidden only when a header is newly inflated.
                    // INVISIBLE keeps the line's space in the layout.
                    tvItema.setVisibility(View.INVISIBLE);
                    holder.line = (ImageView) convertView.findViewById(R.id.img_tag);
                    convertView.setTag(holder);
                } else {
                    holder = (com.rallario.ViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    holder.tvCategoryName.setText(result.getCategoryName());
                    // Only the name is coloured by position here, and the tag image keeps its
                    // layout appearance.
                    holder.tvCategoryName.setTextColor(getResources().getColor(colors[groupPosition % colors.length]));
                }
                view = convertView;
            }

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = null;

            ArticleFloor.ArticleFloorResult articleFloorResult = articleList.get(groupPosition);
            if (articleFloorResult != null) {
                List<ArticleFloor.ArticleFloorResult.ArticleListItemEntity> childrens = articleFloorResult.getArticleListItem();

                com.rallario.ViewHolder holder;
                if (convertView == null) {
                    holder = new com.rallario.ViewHolder();
                    convertView = inflater.inflate(R.layout.index_product_grid, null);
                    holder.rightGv = (GridView) convertView.findViewById(R.id.index_gv_item);
                    // Article grids use industryOnItemClickListener, which expects
                    // ArticleChildrenAdapter holders in the row tags.
                    holder.rightGv.setOnItemClickListener(industryOnItemClickListener);
                    convertView.setTag(holder);
                } else {
                    holder = (com.rallario.ViewHolder) convertView.getTag();
                }

                if (holder != null) {
                    ArticleChildrenAdapter adapter = new ArticleChildrenAdapter(childrens);
                    holder.rightGv.setAdapter(adapter);
                }
                view = convertView;
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Fills a product floor grid with each product's image, name, sales count and price.
     */
    class ChildrenAdapter extends BaseAdapter {
        /**
         * Prints prices with two decimals, so 12.5 shows as 12.50 and 3 as 3.00.
         */
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        public ChildrenAdapter(List<ProductItem> childrens) {
            this.childrens = childrens;
        }

        List<ProductItem> childrens;

        @Override
        public int getCount() {
            return childrens.size();
        }

        @Override
        public Object getItem(int position) {
            return childrens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductItem item = childrens.get(position);
            String productName = item.getProductName();
            int saleCount = item.getSaleCounts();
            BigDecimal salePrice = item.getSalePrice();
            String imageUri = item.getThumbnailUrl220();

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.product_grid_item, null);
                holder.productImage = (ImageViewEx) convertView.findViewById(R.id.product_image);
                holder.productImage.setWAndH();
                holder.productImage.isShowImageAnimate(false);
                holder.nameTxt = (TextView) convertView.findViewById(R.id.tvName);
                holder.stockTxt = (TextView) convertView.findViewById(R.id.tv_stock);
                holder.priceTxt = (TextView) convertView.findViewById(R.id.tv_product_price);
                holder.viewAddcart = convertView.findViewById(R.id.img_add_shop_cart);
                // The add-to-cart control in product_grid_item is hidden on these home-page grids.
                holder.viewAddcart.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                // productId is rewritten on every bind, so a recycled row reports the product it
                // now shows when gridViewOnItemClickListener reads it.
                holder.productId = item.getProductId();
                holder.nameTxt.setText(productName);
                // Sales label 已售： followed by the count, for example 已售：15.
                holder.stockTxt.setText("已售：" + saleCount);
                holder.priceTxt.setText(decimalFormat.format(salePrice));
                holder.productImage.setImageURL(imageUri);
            }
            return convertView;
        }

        /**
         * Row holder. Its productId is the value the product grid click listener reads.
         */
        public class ViewHolder {
            private ImageViewEx productImage; // 商品图片
            private TextView nameTxt; // 商品名称
            private TextView stockTxt; // 商品销量
            private TextView priceTxt; // 商品价格

            private View viewAddcart; // 加入购物车

            private int productId;
        }
    }

    /**
     * Fills an article floor grid with each article's icon and title.
     */
    class ArticleChildrenAdapter extends BaseAdapter {

        List<ArticleFloor.ArticleFloorResult.ArticleListItemEntity> childrens;

        public ArticleChildrenAdapter(List<ArticleFloor.ArticleFloorResult.ArticleListItemEntity> childrens) {
            this.childrens = childrens;
        }

        @Override
        public int getCount() {
            return childrens.size();
        }

        @Override
        public Object getItem(int position) {
            return childrens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArticleFloor.ArticleFloorResult.ArticleListItemEntity item = childrens.get(position);
            String title = item.getTitle();
            String url = item.getIconUrl();

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.industry_grid_item, null);
                holder.productImage = (ImageViewEx) convertView.findViewById(R.id.product_image);
                holder.productImage.setWAndH();
                holder.productImage.isShowImageAnimate(false);
                holder.nameTxt = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                // articleId is set on every bind, so a recycled row reports the article it now
                // shows to industryOnItemClickListener.
                holder.articleId = item.getArticleId();
                holder.productImage.setImageURL(url);
                holder.nameTxt.setText(title);
            }
            return convertView;
        }

        /**
         * getView fills only productImage, nameTxt and articleId in this holder.
         */
        public class ViewHolder {
            private ImageViewEx productImage;
            private TextView nameTxt;
            private TextView stockTxt;
            private TextView priceTxt;

            private View viewAddcart;

            private int articleId;
        }
    }

}
