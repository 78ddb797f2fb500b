/*
 * Shows a book's pages in a swipeable pager with a tab strip, plays the audio of a tapped line and
 * offers read-along scoring for it. open(DianDu, Context) gets the book from the cache or the
 * network and hands it, with its first page, to open(DianDu, DianDuPage, Context), which puts both
 * in the intent; onCreate reads them back, builds an AudioLoader and then moves to the stored last
 * position. Page changes from swiping or from the seek bar both end in selectTab, which updates
 * the counter and the bar, points the AudioLoader at the page and saves the index in the
 * background. Fragments call playClick, playClickWithAnimate, selectPeiyinIndex and
 * setCurentPlayLine to show or hide the read-along controls for a line.
 */
package com.tormevex.diandu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlero.xiaohaibest.AudioPlayMgr;
import com.lorlero.xiaohaibest.XiaohaiDataMan;
import com.lorlero.xiaohaibest.db.DianDuHSQLDataMan;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.PagerSlidingTabStrip;
import com.tormevex.comment.FollowReadUtils;
import com.tormevex.comment.R;
import com.tormevex.diandu.peiyin.Peiyin;
import com.tormevex.diandu.peiyin.PeiyinHSQLDataMan;
import com.tormevex.diandu.view.AudioLoader;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.List;

public class ImageClickReadTabActivity extends FragmentActivity {
    /**
     * Read only by playClickWithAnimate, which casts it to ImageClickReadFragment; while it is
     * null the line-marking step is skipped and the line still plays.
     */
    public Fragment currentTab;
    private SeekBar progressBar;
    private TextView progressText;
    /**
     * The page on screen. setLastPos, changeSeekBar and selectCurrentPage replace it, and
     * selectCurrentPage matches it against the book's pages by id, not by reference.
     */
    private DianDuPage page;
    private DianDu book;
    /**
     * Holds the play mode and the page being played. It must exist before refrehCurrent, the
     * play-mode click handler or any selectTab call, because all of them call it directly.
     */
    private AudioLoader audioLoader;
    private TextView cnText, scoresText, recordText, playRecordText;
    private ImageView playModel;
    private View tipBar, playBar;
    private DianDuPeiyinView peiyin;
    private ImageView favorBtn;

    private PagerSlidingTabStrip tabs;
    private ViewPager contentPager;
    private mPagerAdapter adapter;

    /**
     * Only the id of the given book is used. A cached copy with at least one page opens at once;
     * otherwise the book is fetched by id and opened at its first page. A network failure or an
     * empty result only shows a toast, and a null context does nothing.
     */
    public static void open(DianDu diandu, Context context) {
        if (context != null) {
            String id = String.valueOf(diandu.getId());
            DianDu data = XiaoxueDataMan.getDataMan().loadCacheDianduById(id);            //有缓存数据
            // A cached book with no pages counts as no cache, so it is fetched again instead of
            // opening an empty pager.
            if (data != null && data.getPages().size() > 0) {
                open(data, data.getPages().get(0), context);
            } else {
                XiaoxueDataMan.getDataMan().listDianDuById(id, new HttpModuleHandleListener() {
                    @Override
                    public void onFail(Object tag, String errorMessage) {
                        ToastUtils.show("打开失败,请检查网络是否可用");
                    }

                    @Override
                    public void onComplete(Object tag, Object data) {
                        // The listener gets a plain Object. A null result and a book without pages
                        // both show the server-error toast.
                        DianDu rdiandu = (DianDu) data;
                        if (rdiandu != null && rdiandu.getPages().size() > 0) {
                            open(rdiandu, rdiandu.getPages().get(0), context);
                        } else {
                            ToastUtils.show("服务器错误");
                        }
                    }
                });
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as an application or service start
     * this screen. From an Activity it is started for a result with request code 0 and the open
     * animation, without that flag, so the result isn't cancelled at once.
     */
    public static void open(DianDu item, DianDuPage pos, Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ImageClickReadTabActivity.class);
            // Both values travel as serializable extras and are read back with
            // getSerializableExtra in onCreate under the same keys, "book" and "page".
            intent.putExtra("book", item);
            intent.putExtra("page", pos);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(R.anim.base_open_in_anim, R.anim.base_open_out_anim);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    private SystemBarTintManager tintManager;

    /**
     * From Lollipop on, the window's status bar colour is set directly. On KitKat the status and
     * navigation bars are made translucent, and a SystemBarTintManager paints the colour behind
     * the status bar. Below KitKat nothing changes.
     */
    @SuppressLint("NewApi")
    public void setStatusColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(com.tormevex.user.R.color.main_statusbar_color));
            } else {
                //透明状态栏  
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //透明导航栏  
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintColor(getResources().getColor(com.tormevex.user.R.color.main_statusbar_color));
                tintManager.setStatusBarTintEnabled(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window flags are in place before
        // the content view is attached.
        setStatusColor();
        super.onCreate(savedInstanceState);
        setContentView(com.lorlero.xiaohaibest.R.layout.diandu_image_click_read_tab);

        // Both extras are required, because later steps in onCreate call methods on book and page
        // directly.
        page = (DianDuPage) getIntent().getSerializableExtra("page");
        book = (DianDu) getIntent().getSerializableExtra("book");

        peiyin = (DianDuPeiyinView) findViewById(com.lorlero.xiaohaibest.R.id.peiyin);
        favorBtn = (ImageView) findViewById(com.lorlero.xiaohaibest.R.id.favorBtn);

        playBar = findViewById(com.tormevex.readfollow.R.id.playBar);
        tipBar = findViewById(com.lorlero.xiaohaibest.R.id.tipBar);
        cnText = (TextView) findViewById(com.tormevex.rtranslate.R.id.cnText);
        recordText = (TextView) findViewById(com.lorlero.xiaohaibest.R.id.recordText);
        playRecordText = (TextView) findViewById(com.lorlero.xiaohaibest.R.id.playRecordText);

        progressBar = (SeekBar) findViewById(com.lorlero.xiaohaibest.R.id.playSeekBar);
        // Only changes made by the user move the page (see SeekBarChangeEvent), so selectTab can
        // set the progress without looping back.
        progressBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        progressText = (TextView) findViewById(com.lorlero.xiaohaibest.R.id.progressText);
        scoresText = (TextView) findViewById(com.lorlero.xiaohaibest.R.id.scoresText);

        playModel = (ImageView) findViewById(com.lorlero.xiaohaibest.R.id.playModel);
        // Each tap moves the play mode from 0 (no loop) to 1 (single line), from 1 to 2 (whole
        // page) and from 2 back to 0. Changing the icon and showing the toast happen right away.
        // Any other stored value becomes 0 with no icon change and no toast. For example, mode 1
        // shows the list-loop icon and "本页循环", and 2 is saved.
        playModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int model;
                if (audioLoader.getPlayModelValue() == 2) { //本页循环切换为无循环
                    playModel.setImageResource(com.lorlero.xiaohaibest.R.drawable.diandu_no_circle);
                    ToastUtils.show("无循环");
                    model = 0;
                } else if (audioLoader.getPlayModelValue() == 0) { //无循环切换为单句循环
                    playModel.setImageResource(com.lorlero.xiaohaibest.R.drawable.diandu_single_circle);
                    ToastUtils.show("单句循环");
                    model = 1;
                } else if (audioLoader.getPlayModelValue() == 1) { //单句循环切换为本页循环
                    playModel.setImageResource(com.lorlero.xiaohaibest.R.drawable.diandu_list_circle);
                    ToastUtils.show("本页循环");
                    model = 2;
                } else {
                    model = 0;
                }

                // Only the save runs off the UI thread; the icon and toast above already reflect
                // the new mode.
                ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                    @Override
                    public void background() {
                        audioLoader.savePlayModelValue(model);
                    }
                });
            }
        });
        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favourites store is queried on every tap instead of keeping a flag, so the
                // icon always follows what is stored. Removing a favourite shows no toast and
                // adding one does. Both report an event keyed by the book id and the product name.
                boolean isFavor = DianDuHSQLDataMan.getDbDataManager().isExistBook(book.getId());
                if (isFavor) {
                    DianDuHSQLDataMan.getDbDataManager().deleteFavoriteDiandu(book);
                    favorBtn.setImageResource(com.lorlero.xiaohaibest.R.drawable.diandu_favor);
                    MonitorDataMan.getDataMan().transfer(book.getId() + "", UserConfig.product + "-diandu-unfavor");
                } else {
                    DianDuHSQLDataMan.getDbDataManager().saveFavoriteDianDu(book);
                    favorBtn.setImageResource(com.lorlero.xiaohaibest.R.drawable.diandu_favored);
                    ToastUtils.show("已添加到我的收藏");
                    MonitorDataMan.getDataMan().transfer(book.getId() + "", UserConfig.product + "-diandu-favor");
                }
            }
        });
        // Created from the intent's book and page, before refrehCurrent reads its play mode.
        audioLoader = new AudioLoader(book, page, this);//对象被创建

        // Order matters: refrehCurrent needs audioLoader, and initView creates contentPager and
        // tabs. initTabsValue then restyles the tabs, and setLastPos selects a page through
        // selectCurrentPage, which uses the pager.
        refrehCurrent();
        initView();
        initTabsValue();

        refreshFavor();
        // Adds the book to the reading history on a background thread, so opening the screen
        // doesn't wait on the database.
        saveHistory();
        setLastPos();
        log();
    }

    private void log(){
        // Reports that the detail screen was opened, keyed by book id, with an event name built
        // from the product name.
        MonitorDataMan.getDataMan().transfer(book.getId()+"",UserConfig.product+"-diandu-detail");
    }

    private void setLastPos() {
        // Restores the page the user last viewed in this book. The value is written by selectTab.
        // A position past a book that now has fewer pages keeps the page it was opened with.
        int pos = XiaohaiDataMan.getDataMan().getLastPos(book.getId());
        if (pos < book.getPages().size()) {
            page = book.getPages().get(pos);
        }
        // Runs even when the stored position was out of range, so the page the screen was opened
        // with is still selected in the pager.
        selectCurrentPage();
    }

    private void saveHistory() {
        ThreadHelper.run(new ThreadHelper.BackThreadListener() {
            @Override
            public void background() {
                DianDuHSQLDataMan.getDbDataManager().saveHistoryDianDu(book);
            }
        });
    }

    /**
     * Sets the favourite icon once at start from the stored state, using the same isExistBook
     * check as the favourite button's click handler.
     */
    private void refreshFavor() {
        boolean isFavor = DianDuHSQLDataMan.getDbDataManager().isExistBook(book.getId());
        if (isFavor) {
            favorBtn.setImageResource(com.lorlero.xiaohaibest.R.drawable.diandu_favored);
        } else {
            favorBtn.setImageResource(com.lorlero.xiaohaibest.R.drawable.diandu_favor);
        }
    }

    //根据播放模式刷新图标
    private void refrehCurrent() {
        // A stored mode outside 0 to 2 matches no branch, so the icon keeps whatever the layout
        // set.
        if (audioLoader.getPlayModelValue() == 0) { //无循环
            playModel.setImageResource(com.lorlero.xiaohaibest.R.drawable.diandu_no_circle);
        } else if (audioLoader.getPlayModelValue() == 1) { //单句循环
            playModel.setImageResource(com.lorlero.xiaohaibest.R.drawable.diandu_single_circle);
        } else if (audioLoader.getPlayModelValue() == 2) { //本页循环
            playModel.setImageResource(com.lorlero.xiaohaibest.R.drawable.diandu_list_circle);
        }
    }

    //设置跟读视图
    private void setPeiyin(final DianDuLine line) {
        List<String> urls = line.toMp3Url();
        peiyin.setSpeakTime(0);
        if (urls.size() > 0) {
            peiyin.setSpeakUrl(urls.get(0));
        }
        peiyin.setSpeakText(line.toEnTextStr());
        peiyin.setContentType(line.getId() + "#diandu");
        peiyin.setCompareTextView(cnText);
        peiyin.setTargetId(String.valueOf(line.getPageId()));
        peiyin.setScoresText(scoresText);
        peiyin.setSpeakTime(line.getSpeakTime());
        peiyin.compareText();

        // When a recording finishes, the stored read-along record for this line id is loaded, and
        // only if one exists is its recognised text scored against the line's English text.
        peiyin.setPeiyinListener(new DianDuPeiyinView.PeiyiListener() {
                                     @Override
                                     public void peiyiOver() {
                                         String lineId = line.getId() + "";
                                         Peiyin peiyin = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin(lineId);
                                         if (peiyin != null) {
                                             updateScores(peiyin.getTranslateText(), line.toEnTextStr(), cnText, scoresText);
                                         }
                                     }
                                 }
        );
        peiyin.setVisibility(View.VISIBLE);
        playModel.setVisibility(View.VISIBLE);
        playBar.setVisibility(View.VISIBLE);
    }

    /**
     * Marks up the comparison in compareTextView and shows the score from FollowReadUtils. A score
     * of exactly 100 reads "100  perfect!!!"; any other, such as 85, reads "85分".
     */
    void updateScores(String translate, String text, TextView compareTextView, TextView scoresText) {
        FollowReadUtils.populateTranslateReads(compareTextView, translate, text);
        int scores = FollowReadUtils.markReadScores(translate, text);
        String scoresStr;
        if (scores == 100) {
            scoresStr = "100  perfect!!!";
        } else {
            scoresStr = scores + "分";
        }
        scoresText.setText(scoresStr);
        scoresText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Plays the back sound through AudioPlayMgr and closes the screen; finish also stops the line
     * audio.
     */
    public void loginBack(View view) {
        AudioPlayMgr.playBack(this);
        finish();
    }

    /**
     * Stops playback before closing so audio doesn't go on after the screen is gone. onDestroy
     * stops it again, which stopVoice allows.
     */
    @Override
    public void finish() {
        stopVoice();
        super.finish();
    }

    /**
     * The adapter makes one fragment per book page. An offscreen limit of 1 keeps only the pages
     * next to the current one alive.
     */
    private void initView() {
        contentPager = (ViewPager) findViewById(R.id.pager);
        adapter = new mPagerAdapter(this.getSupportFragmentManager());
        contentPager.setAdapter(adapter);
        contentPager.setOffscreenPageLimit(1);
        tabs = (PagerSlidingTabStrip) findViewById(com.lorlero.xiaohaibest.R.id.tabs);
        tabs.setTextColorResource(com.tormevex.base.R.color.black);
        tabs.setDividerColorResource(com.tormevex.base.R.color.common_list_divider);
        tabs.setIndicatorColorResource(com.tormevex.base.R.color.red);
        tabs.setSelectedTextColorResource(com.tormevex.base.R.color.red);
        tabs.setViewPager(contentPager);

        tabs = (PagerSlidingTabStrip) findViewById(com.lorlero.xiaohaibest.R.id.tabs);
        tabs.setTextColorResource(com.tormevex.base.R.color.black);
        tabs.setDividerColorResource(com.tormevex.base.R.color.common_list_divider);
        tabs.setIndicatorColorResource(com.tormevex.base.R.color.red);
        tabs.setSelectedTextColorResource(com.tormevex.base.R.color.red);
        tabs.setViewPager(contentPager);
        // Every page selection, whether by swipe or by tab tap, goes to selectTab. That is where
        // the counter, the progress bar, the audio page and the saved position are updated.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                selectTab(page);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        RecognitionDataMan.getDataMan();
    }

    /**
     * Treats progress as a value out of 400 and maps it to a page index with pos = progress * size
     * / 400, clamped to the last page. For example, with 10 pages, progress 250 gives index 6, and
     * 400 gives 10, clamped to 9. A book without pages returns before any division.
     */
    private void changeSeekBar(int progress) {
        int size = book.getPages().size();
        if (size == 0) {
            return;
        }
        int pos = progress * size / 400;
        if (pos >= size) {
            pos = size - 1;
        }
        page = book.getPages().get(pos);
        selectCurrentPage();
    }

    /**
     * A null line hides the read-along, play-mode and play-bar views; any other line fills and
     * shows them through setPeiyin.
     */
    public void setCurentPlayLine(DianDuLine line) {
        if (line == null) {
            peiyin.setVisibility(View.GONE);
            playModel.setVisibility(View.GONE);
            playBar.setVisibility(View.GONE);
        } else {
            setPeiyin(line);
        }
    }

    /**
     * Reacts only when fromUser is true. Progress set in code by selectTab therefore doesn't
     * change the page again.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            if (fromUser) {
                changeSeekBar(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
        }
    }

    /**
     * Maps a page index to a value out of 400, using index + 1 so the last page fills the bar. For
     * example, with 10 pages, index 6 gives 7 * 400 / 10 = 280, and index 9 gives 400.
     */
    private int getProgress(int page) {
        int size = book.getPages().size();
        return (page + 1) * 400 / size;
    }

    /**
     * The counter is 1-based, so index 2 of 12 pages shows "3/12". The audio page changes only for
     * an index inside the book. The translation, tip bar and score of the previous line are
     * hidden. The index is saved in the background and is what setLastPos reads the next time this
     * book opens.
     */
    private void selectTab(final int page) {
        progressText.setText((page + 1) + "/" + book.getPages().size());
        progressBar.setProgress(getProgress(page));

        if (page < book.getPages().size()) {
            audioLoader.setPage(book.getPages().get(page));
        }

        cnText.setVisibility(View.GONE);
        tipBar.setVisibility(View.GONE);
        scoresText.setVisibility(View.GONE);

        ThreadHelper.run(new ThreadHelper.BackThreadListener() {
            @Override
            public void background() {
                XiaohaiDataMan.getDataMan().saveLastPos(book.getId(), page);
            }
        });
    }

    /**
     * Looks for the page with the same id as page and replaces page with the book's own instance.
     * It then updates the tab state and audio and moves the pager there. If no id matches, nothing
     * changes.
     */
    private void selectCurrentPage() {
        List<DianDuPage> pages = book.getPages();
        for (int i = 0; i < pages.size(); i++) {
            DianDuPage ddp = pages.get(i);
            if (ddp.getId() != page.getId()) {
                continue;
            }
            selectTab(i);
            page = ddp;
            audioLoader.setPage(ddp);
            contentPager.setCurrentItem(i);
            break;
        }
    }

    /**
     * The index counts into the lines of the current page. An index at or past the end is ignored.
     */
    public void selectPeiyinIndex(int index) {
        if (index < page.getLines().size()) {
            DianDuLine line = page.getLines().get(index);
            setPeiyin(line);
        }
    }

    /**
     * First tells the fragment on screen to mark the line, then plays it through playClick as
     * usual.
     */
    public void playClickWithAnimate(DianDuLine line) {
        if (currentTab != null) {
            ImageClickReadFragment fragment = (ImageClickReadFragment) currentTab;
            fragment.setCurrentPlayLine(line);
        }
        playClick(line);
    }

    /**
     * Plays the line, fills the read-along view, and shows the Chinese text with the tip bar only
     * when that text isn't blank. Showing it also hides any old score. A line without English text
     * hides the recording controls, since there is nothing to read along to.
     */
    public void playClick(DianDuLine line) {
        audioLoader.playByParagraph(line);
        setPeiyin(line);
        line.toCnTexts();
        String cnTextStr = line.toCnTextStr();
        // Trimming means text made only of whitespace counts as empty and hides the tip bar.
        if (!TextUtils.isEmpty(cnTextStr.trim())) {
            cnText.setText(line.toCnTextStr());
            cnText.setVisibility(View.VISIBLE);
            scoresText.setVisibility(View.GONE);
            tipBar.setVisibility(View.VISIBLE);
        } else {
            cnText.setText("");
            cnText.setVisibility(View.GONE);
            tipBar.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(line.getEnText())) {
            peiyin.hidePeiyin();
            recordText.setVisibility(View.GONE);
            playRecordText.setVisibility(View.GONE);
        } else {
            peiyin.showPeiyin();
            recordText.setVisibility(View.VISIBLE);
            playRecordText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops playback here too, so audio also ends when the activity is destroyed without going
     * through finish.
     */
    @Override
    public void onDestroy() {
        stopVoice();
        super.onDestroy();
    }

    /**
     * audioLoader is null until onCreate reaches the line that creates it, so the check covers
     * finish or destroy before that point.
     */
    public void stopVoice() {
        if (audioLoader != null) {
            audioLoader.stop();
        }
    }

    /**
     * Runs after initView, so these values replace the colours set there: a white indicator, a
     * transparent divider, main_color for the selected title and grey for the others. The 1dp
     * underline and 5dp indicator heights are converted to pixels for the screen's density.
     */
    @SuppressLint("ResourceAsColor")
    private void initTabsValue() {
        // 底部游标颜色
        tabs.setIndicatorColor(Color.WHITE);
        // tab的分割线颜色
        tabs.setDividerColor(Color.TRANSPARENT);
        // tab背景
        tabs.setBackgroundColor(Color.WHITE);
        // tab线条高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        // tab指示器高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        // 选中的标题颜色
        tabs.setSelectedTextColor(getResources().getColor(com.tormevex.base.R.color.main_color));
        // 标题颜色
        tabs.setTextColor(0xffa0a0a0);

        Log.w("ttttttttttt", currentTab + "====init=======" + contentPager + "=");
    }

    /**
     * A FragmentStatePagerAdapter removes fragments that scroll away and keeps only their saved
     * state, so a new fragment is built each time a page comes back.
     */
    private class mPagerAdapter extends FragmentStatePagerAdapter {

        public mPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Each fragment gets its page and this activity, through which it can reach methods
            // such as playClick.
            return new ImageClickReadFragment(book.getPages().get(i), ImageClickReadTabActivity.this);
        }

        @Override
        public int getCount() {
            return book.getPages().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "test";
        }
    }

}
