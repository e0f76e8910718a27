/*
 * Builds the contacts screen: a three-page ViewPager (colleagues, friends, groups and discussions)
 * driven by three tab buttons and a sliding underline, plus a popup menu opened from a plus button
 * that launches create and join activities. Tab taps call setCurrentItem, and the pager's
 * page-selected callback updates currentTabIndex, the tab colours, the search button background
 * and the underline, so taps and swipes end on the same path. The popup view, the popup window and
 * the fragment instance are static, so other classes can close the popup through disPopWindow. In
 * onCreateView, contactsView must be inflated before initPopWindow runs, and initImage must run
 * before initViewPager so that the page listener reads a real indicator width.
 */
package com.miretor.eim.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miretor.eim.EimApplication;
import com.miretor.eim.R;
import com.miretor.eim.contact.activity.CreateDiscussActivity;
import com.miretor.eim.contact.activity.CreateGroupActivity;
import com.miretor.eim.contact.activity.JoinEnterpriseActivity;
import com.miretor.eim.contact.activity.JoinGroupsActivity;
import com.miretor.eim.contact.activity.JoinUserssActivity;
import com.miretor.eim.contact.activity.SearchOtherActivity;
import com.miretor.eim.contact.activity.SearchPeopleActivity;
import com.miretor.eim.contact.fragment.ColleagueFragment;
import com.miretor.eim.contact.fragment.FriendsFragment;
import com.miretor.eim.contact.fragment.GroupDiscussionFragment;
import com.miretor.eim.utils.ChangeSkin;
import com.miretor.eim.utils.EimLoger;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides its own listeners, the fragment is the click listener for its root view, where any tap
 * closes the popup.
 */
public class ContactsFragment extends Fragment implements OnClickListener {

    /**
     * Set in onCreateView, onPause and onStop, so it always points at the last ContactsFragment
     * that went through one of those callbacks.
     */
    public static ContactsFragment instance = null;//本类的实例
	/**
	 * Inflated in onCreateView and wrapped by popWindow in onViewCreated; static so the static
	 * disPopWindow can reach the window built around it.
	 */
	public static View popview = null;
	/**
	 * Built full-screen in onViewCreated, and replaced by a wrap-content window if
	 * loadRightPopWindow is called; every show and dismiss goes through this one field.
	 */
	public static PopupWindow popWindow = null;
	private static LinearLayout pop_lay_windon = null;
	private LinearLayout join_friend_pop_lay,join_group_pop_lay,create_group_pop_lay,join_company_pop_lay;//弹出窗口中的布局
	private ColleagueFragment colleagueFragment = null;
	private FriendsFragment friendsFragment = null;
	private GroupDiscussionFragment groupDiscussionFragment = null;
	public List<String> onlineUsers = new ArrayList<String>();//在线用户状态
	/**
	 * Slots 0, 1 and 2 follow the page order set in initViewPager, and the same indexes drive
	 * changeBtnBackGround, searchBtnBackGround and the search branch of popListener.
	 */
	public Button[] mTabs = null;//按钮组
	private List<Fragment> views = null;//视图组
	/**
	 * Only onPageSelected writes it, after the underline animation has read the old value; the
	 * search button uses it to choose which search screen to open.
	 */
	private int currentTabIndex = 0;//当前页的位置
    public View contactsView = null;//通讯录Fragment视图
	private LinearLayout  contacts_search_btn = null;
	private ImageView contacts_search_btn_bg = null,plusButton = null;
	private TextView  cGroup = null,cDiscuss = null,jGroup = null,jFriend = null;
	private View title = null;
	private Animation animation = null;
	private LinearLayout create_discuss_pop_lay = null;
	public ViewPager viewPager = null;
	public ImageView imageView = null;
	/**
	 * Computed by initImage as (screen width / 3 - bmpw) / 2; because bmpw is itself width / 3,
	 * this comes out 0, e.g. 1080 px gives (360 - 360) / 2 = 0.
	 */
	private int offset = 0;
	/**
	 * Underline width in pixels, a third of the screen, e.g. 360 on a 1080 px wide display.
	 */
	private int bmpw = 0;//长图片滑动用---切换界面会有条线从一个联系人按钮下面下到另一个联系人按钮下面
    public View naviView = null;//更改皮肤用的控件

	/**
	 * oncreate中设置视图
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Published before any view work so other classes can reach the fragment as soon as it
        // starts building.
        instance = this;
        contactsView = inflater.inflate(R.layout.activity_contacts_fragment,
                container, false);
        naviView = contactsView.findViewById(R.id.contacts_navigator);
        ChangeSkin.getInstance().setNaviBackground(getActivity(), naviView);
        // Routes taps on the fragment's root to onClick, which closes the popup.
        contactsView.setOnClickListener(this);
        // Inflated with no parent; its size comes from the PopupWindow that wraps it in
        // onViewCreated.
        popview = inflater.inflate(R.layout.add_plus_pup, null);// 弹出框加载
        // Must follow both inflations above: plusButton is looked up in contactsView and the menu
        // rows in popview.
        initPopWindow();
        // 初始化各按钮
        viewPager = (ViewPager) contactsView.findViewById(R.id.contacts_fragment_container);
        // Hooks up the search button and the three tabs, and marks tab 0 as selected.
        initView(contactsView);
        // Sizes the underline before initViewPager runs in onViewCreated, whose page listener
        // copies offset and bmpw when it is constructed.
        initImage(contactsView);
        return contactsView;
    }

	/**
	 * onCraetView加载之后做其他操作
	 */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so viewPager is found and the underline sizes are already known
        // when the page listener is created.
        initViewPager();
        // Full-screen window; showPopBottomWindow fills it with a dim backdrop and shows it
        // centred.
        popWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Rotation played on the plus button on every tap, whether the popup opens or closes.
        animation = AnimationUtils
                .loadAnimation(getActivity(), R.anim.rotate);
    }

	/**
	 * 重新resume时，若页面已被清理则重新创建ViewPager
	 */
    @Override
    public void onResume() {
        super.onResume();
        EimLoger.i("Resume", "ContactsFragment");
        // A null or empty page list means the pages must be rebuilt; otherwise the existing
        // adapter is kept.
        if (views == null || views.size() == 0) {
            EimLoger.i("TAG", "ViewPager自动清理了，重新创建");
            initViewPager();
        }
    }

	/**
	 * 初始化ViewPager及其三个子页面
	 */
    private void initViewPager() {

        // 显示的界面
        views = new ArrayList<Fragment>();
        // Fresh child fragments each time; the order they are added fixes their page index: 0
        // colleagues, 1 friends, 2 groups.
        colleagueFragment = new ColleagueFragment();
        friendsFragment = new FriendsFragment();
        groupDiscussionFragment = new GroupDiscussionFragment();
        views.add(colleagueFragment);
        views.add(friendsFragment);
        views.add(groupDiscussionFragment);

        // 用于使得填充的界面变成可以滑动的
        viewPager.setAdapter(new ViewPagerAdapter(getFragmentManager())); // support-v4 r7无子FragmentManager
        viewPager.setCurrentItem(0);
        // A new listener each time, which copies the current offset and bmpw into its own fields.
        viewPager.setOnPageChangeListener(new PageChangeLisener());
        // With three pages, a limit of 3 covers both neighbours of any page, so no page is torn
        // down while swiping.
        viewPager.setOffscreenPageLimit(3);// 设置预览个数
    }

	/**
	 * 弹出窗口
	 */
    private void initPopWindow() {
        plusButton = (ImageView) contactsView.findViewById(R.id.more_plus);
        pop_lay_windon = (LinearLayout) popview
                .findViewById(R.id.pop_lay_windon);
        join_friend_pop_lay = (LinearLayout) popview
                .findViewById(R.id.join_friend_pop_lay);
        join_group_pop_lay = (LinearLayout) popview
                .findViewById(R.id.join_group_pop_lay);
        create_group_pop_lay = (LinearLayout) popview
                .findViewById(R.id.create_group_pop_lay);
        create_discuss_pop_lay = (LinearLayout) popview
                .findViewById(R.id.create_discuss_pop_lay);
        cGroup = (TextView) popview.findViewById(R.id.create_group_pop);
        cDiscuss = (TextView) popview.findViewById(R.id.create_discuss_pop);
        jGroup = (TextView) popview.findViewById(R.id.join_group_pop);
        jFriend = (TextView) popview.findViewById(R.id.join_friend_pop);
        // Each row's layout and its text are both wired to popListener, which treats the two ids
        // in one case, so a tap on either does the same thing.
        join_friend_pop_lay.setOnClickListener(popListener);
        join_group_pop_lay.setOnClickListener(popListener);
        create_group_pop_lay.setOnClickListener(popListener);
        create_discuss_pop_lay.setOnClickListener(popListener);
        // The outer layout fills the window, so a tap on the backdrop reaches popListener and
        // closes the popup.
        pop_lay_windon.setOnClickListener(popListener);
        // The plus button lives in contactsView but shares popListener, where it toggles the popup
        // open or shut.
        plusButton.setOnClickListener(popListener);
        cGroup.setOnClickListener(popListener);
        cDiscuss.setOnClickListener(popListener);
        jGroup.setOnClickListener(popListener);
        jFriend.setOnClickListener(popListener);
        popview.findViewById(R.id.join_company_pop).setOnClickListener(popListener); // 加入企业
    }

	/**
	 * 初始化界面各控件
	 * @param contactsView
	 */
    private void initView(View contactsView) {
        contacts_search_btn = (LinearLayout) contactsView
                .findViewById(R.id.contacts_search_btn);
        contacts_search_btn_bg = (ImageView) contactsView
                .findViewById(R.id.contacts_search_btn_bg);
        title = contactsView.findViewById(R.id.contacts_title);
        contacts_search_btn.setOnClickListener(popListener);
        // Three slots, matching the three pages; any other count would break the index arithmetic
        // in changeBtnBackGround.
        mTabs = new Button[3];
        mTabs[0] = (Button) contactsView.findViewById(R.id.btn_colleague);
        mTabs[0].setOnClickListener(contactslistener);
        mTabs[1] = (Button) contactsView.findViewById(R.id.btn_friends);
        mTabs[1].setOnClickListener(contactslistener);
        mTabs[2] = (Button) contactsView.findViewById(R.id.btn_group);
        mTabs[2].setOnClickListener(contactslistener);
        ChangeSkin.getInstance().setTextColor(mTabs[0]);
        // Matches currentTabIndex starting at 0 and the pager starting on page 0.
        mTabs[0].setSelected(true);
    }

	/**
	 * 长图片滑动用
	 * @param contactsView
	 */
    public void initImage(View contactsView) {
        imageView = (ImageView) contactsView.findViewById(R.id.line_below_button);
        ChangeSkin cSkin = ChangeSkin.getInstance();
        cSkin.setNaviBackground(getActivity(), imageView);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        LayoutParams lp = imageView.getLayoutParams();
        // Integer division, so a width not divisible by 3 drops up to 2 pixels.
        lp.width = w / 3;
        imageView.setLayoutParams(lp);
        bmpw = lp.width;
        offset = (w / 3 - bmpw) / 2;
        Matrix matrix = new Matrix();
        // Shifts the underline image by offset, which is 0 with the sizing above, so it starts
        // under tab 0.
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
    }

	/**
	 * 更改搜索按钮背景
	 * @param index
	 */
    private void searchBtnBackGround(int index) {
        // Indexes outside 0 to 2 leave the background as it was.
        switch (index) {
            case 0:
                contacts_search_btn_bg
                        .setBackgroundResource(R.drawable.btn_search_colleague);
                break;
            case 1:
                contacts_search_btn_bg
                        .setBackgroundResource(R.drawable.btn_search_friends);
                break;
            case 2:
                contacts_search_btn_bg
                        .setBackgroundResource(R.drawable.btn_search_group);
                break;
            default:
                break;
        }
    }

    /**
	 * 新建，加入按钮显示弹出框
	 */
    private void showPopBottomWindow() {
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xa0000000);// a0代表透明度
        // 设置弹出窗体的背景
        popWindow.setBackgroundDrawable(dw);
        popWindow.setTouchable(true); // 设置popupwindow可点击
        popWindow.setOutsideTouchable(true); // 设置popupwindow外部可点击
        popWindow.setFocusable(true); // 获取焦点
        popWindow.setAnimationStyle(R.style.AddDialogAnimation);
        // The slide is started on the inner layout, not on the window, so the dim backdrop appears
        // at once while the menu content rises from below.
        pop_lay_windon.startAnimation(createTranslationInAnimation());
        popWindow.showAtLocation(popview, Gravity.CENTER, 0, 0);
    }

    /**
     * 弹出框进入动画
     */
    private Animation createTranslationInAnimation() {
        // With RELATIVE_TO_SELF the values are fractions of the view's own size; a from-Y of 1
        // starts the view one full height below its resting place and ends at 0.
        int type = TranslateAnimation.RELATIVE_TO_SELF;
        // 位移动画效果
        TranslateAnimation an = new TranslateAnimation(type, 0, type, 0, type,
                1, type, 0);
        an.setDuration(200);
        return an;
    }

    /**
     * Mirror of the entry slide: moves from its place down by its own height, and setFillAfter
     * keeps it there once the 200 ms end.
     */
    private Animation createTranslationOutAnimation() {
        int type = TranslateAnimation.RELATIVE_TO_SELF;
        TranslateAnimation an = new TranslateAnimation(type, 0, type, 0, type,
                0, type, 1);
        an.setDuration(200);
        an.setFillAfter(true);
        return an;
    }

    /**
     * Anchored to plusButton with Gravity.RIGHT and a vertical offset from getHeight, which is
     * negative.
     */
    private void showPopWindow() {
        popWindow.showAtLocation(this.plusButton, Gravity.RIGHT,
                0, this.getHeight());
    }

    /**
     * Returns minus (a quarter of screen height minus the title bar height); e.g. 1920 px screen
     * and 150 px title give 480 - 150 = 330, returned as -330.
     */
    private int getHeight() {
        int dheight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;// 获取屏幕高度
        // title.getHeight() is 0 until the title has been laid out, which gives the full quarter
        // of the screen.
        dheight = screenHeight / 4 - title.getHeight();
        return -dheight;
    }

	/**
	 * 隐藏弹出框
	 */
	public static void disPopWindow(){
		// Static, so other classes can close the popup without a fragment reference.
		popWindow.dismiss();
	}

	/**
	 * 页面切换适配器
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> pagerViews = null;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            // Keeps the list that views pointed to at this moment; replacing views afterwards does
            // not change this adapter.
            pagerViews = views;
        }

        @Override
        public Fragment getItem(int arg0) {
            // arg0 runs 0 to getCount() - 1, i.e. 0 to 2 for the three pages.
            return pagerViews.get(arg0);
        }

        @Override
        public int getCount() {
            return pagerViews.size();
        }
    }

	/**
	 * 根据当前皮肤更改三个按钮的文字颜色
	 */
	private void changeBtnBackGround(int index){
		// First pass: selected tab white, others fondblue; this stays in place for skins not
		// matched below.
		for(int i= 0;i<mTabs.length;i++){
			if(index == i){
				mTabs[i].setTextColor(Color.WHITE);
			}else{
				mTabs[i].setTextColor(getResources().getColor(R.color.fondblue));
			}
		}

        ChangeSkin cSkin = ChangeSkin.getInstance();
        // Case-insensitive match on the skin path; each known skin gives the selected tab its own
        // accent colour and the other two coleagetextblue.
        if (cSkin.path.equalsIgnoreCase("eimskin/skinblue/")) {
            switch (index) {
                // Each case names the other two tabs by offset from index, e.g. index 1 touches
                // index - 1 = 0 and index + 1 = 2, so the offsets only hold for three tabs.
                case 0:
                    mTabs[index].setTextColor(EimApplication.getInstance()
                            .getResources().getColor(R.color.coleageblue));
                    mTabs[index + 1].setTextColor(EimApplication.getInstance()
                            .getResources().getColor(R.color.coleagetextblue));
                    mTabs[index + 2].setTextColor(EimApplication.getInstance()
                            .getResources().getColor(R.color.coleagetextblue));
                    break;
                case 1:
                    mTabs[index - 1].setTextColor(EimApplication.getInstance()
                            .getResources().getColor(R.color.coleagetextblue));
                    mTabs[index].setTextColor(EimApplication.getInstance()
                            .getResources().getColor(R.color.coleageblue));
                    mTabs[index + 1].setTextColor(EimApplication.getInstance()
                            .getResources().getColor(R.color.coleagetextblue));
                    break;
                case 2:
                    mTabs[index - 2].setTextColor(EimApplication.getInstance()
                            .getResources().getColor(R.color.coleagetextblue));
                    mTabs[index - 1].setTextColor(EimApplication.getInstance()
                            .getResources().getColor(R.color.coleagetextblue));
                    mTabs[index].setTextColor(EimApplication.getInstance()
                            .getResources().getColor(R.color.coleageblue));
                    break;
                // An index outside 0 to 2 keeps the first pass, so all three tabs end up fondblue.
                default:
                    break;
            }
        } else {
            if (cSkin.path.equalsIgnoreCase("eimskin/skingreen/")) {
                switch (index) {
                    case 0:
                        mTabs[index].setTextColor(EimApplication.getInstance()
                                .getResources().getColor(R.color.coleagegreen));
                        mTabs[index + 1].setTextColor(EimApplication
                                .getInstance().getResources()
                                .getColor(R.color.coleagetextblue));
                        mTabs[index + 2].setTextColor(EimApplication
                                .getInstance().getResources()
                                .getColor(R.color.coleagetextblue));
                        break;
                    case 1:
                        mTabs[index - 1].setTextColor(EimApplication
                                .getInstance().getResources()
                                .getColor(R.color.coleagetextblue));
                        mTabs[index].setTextColor(EimApplication.getInstance()
                                .getResources().getColor(R.color.coleagegreen));
                        mTabs[index + 1].setTextColor(EimApplication
                                .getInstance().getResources()
                                .getColor(R.color.coleagetextblue));
                        break;
                    case 2:
                        mTabs[index - 2].setTextColor(EimApplication
                                .getInstance().getResources()
                                .getColor(R.color.coleagetextblue));
                        mTabs[index - 1].setTextColor(EimApplication
                                .getInstance().getResources()
                                .getColor(R.color.coleagetextblue));
                        mTabs[index].setTextColor(EimApplication.getInstance()
                                .getResources().getColor(R.color.coleagegreen));
                        break;
                    default:
                        break;
                }
            } else {
                if (cSkin.path.equalsIgnoreCase("eimskin/skindeepblue/")) {
                    switch (index) {
                        case 0:
                            mTabs[index]
                                    .setTextColor(EimApplication.getInstance()
                                            .getResources()
                                            .getColor(R.color.coleagedeepblue));
                            mTabs[index + 1].setTextColor(EimApplication
                                    .getInstance().getResources()
                                    .getColor(R.color.coleagetextblue));
                            mTabs[index + 2].setTextColor(EimApplication
                                    .getInstance().getResources()
                                    .getColor(R.color.coleagetextblue));
                            break;
                        case 1:
                            mTabs[index - 1].setTextColor(EimApplication
                                    .getInstance().getResources()
                                    .getColor(R.color.coleagetextblue));
                            mTabs[index]
                                    .setTextColor(EimApplication.getInstance()
                                            .getResources()
                                            .getColor(R.color.coleagedeepblue));
                            mTabs[index + 1].setTextColor(EimApplication
                                    .getInstance().getResources()
                                    .getColor(R.color.coleagetextblue));
                            break;
                        case 2:
                            mTabs[index - 2].setTextColor(EimApplication
                                    .getInstance().getResources()
                                    .getColor(R.color.coleagetextblue));
                            mTabs[index - 1].setTextColor(EimApplication
                                    .getInstance().getResources()
                                    .getColor(R.color.coleagetextblue));
                            mTabs[index]
                                    .setTextColor(EimApplication.getInstance()
                                            .getResources()
                                            .getColor(R.color.coleagedeepblue));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
	}

	/**
	 * 界面事件监听器
	 */
	private OnClickListener contactslistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// An unknown id keeps the current tab, so the code below only refreshes the current
			// state.
			int index = currentTabIndex;
			switch (v.getId()) {

			case R.id.btn_colleague:
				index = 0;
				break;
			case R.id.btn_friends:
				index = 1;
				break;
			case R.id.btn_group:
				index = 2;
				break;
			}
			for (int i = 0; i < mTabs.length; i++) {
				mTabs[i].setSelected(i == index);
			}
			// When this changes the page, the pager's onPageSelected also runs and updates
			// currentTabIndex and moves the underline; currentTabIndex is not written here.
			viewPager.setCurrentItem(index);
			// Also called directly, so colours and the search background refresh even when the
			// tapped tab is already current.
			changeBtnBackGround(index);
			searchBtnBackGround(index);
		}
	};

	/**
	 * 添加，搜索加号监听器
	 */
	private OnClickListener popListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_plus:
				plusButton.startAnimation(animation);
				// The plus button toggles: it opens the popup when hidden and closes it when
				// shown.
				if(!popWindow.isShowing()){
					showPopBottomWindow();
				}else{
					disPopWindow();
				}
				break;
			case R.id.contacts_search_btn://contactsFragment分页的搜索按钮
				Intent intent = new Intent();
				// Chooses the search screen and the reg extra from the current page: page 0 opens
				// SearchPeopleActivity with "all", pages 1 and 2 open SearchOtherActivity with
				// their own reg value.
				if(currentTabIndex == 0){
					intent.putExtra("reg", "all");
					intent.setClass(getActivity(), SearchPeopleActivity.class);//同事搜索
				}else if(currentTabIndex == 1){
					intent.putExtra("reg", "friendsData");
					intent.setClass(getActivity(), SearchOtherActivity.class);//搜索除同事以外的数据
				}else if(currentTabIndex == 2){
					intent.putExtra("reg", "groupsdiscussData");
					intent.setClass(getActivity(), SearchOtherActivity.class);//搜索除同事以外的数据
				}
				startActivity(intent);
				break;
			case R.id.create_group_pop_lay://圆角矩形
			case R.id.create_group_pop://文字
				// Each menu action clears EimApplication.state and, for create group, create
				// discussion and join colleague, sets loadTag to 1, 2 or 3 before the activity
				// starts.
				EimApplication.state = false;
				EimApplication.loadTag = 1;
				executePop(1);
				disPopWindow();
				break;
				
			case R.id.create_discuss_pop_lay:
			case R.id.create_discuss_pop:
				EimApplication.state = false;
				EimApplication.loadTag = 2;
				executePop(2);
				disPopWindow();
				break;

			// Join group and join company leave EimApplication.loadTag unchanged.
			case R.id.join_group_pop_lay:
			case R.id.join_group_pop:
				EimApplication.state = false;
				executePop(5);
				disPopWindow();
				break;
				
			case R.id.join_friend_pop_lay:
			case R.id.join_friend_pop:
				EimApplication.state = false;
				EimApplication.loadTag = 3;
				executePop(3);
				disPopWindow();
				break;
			case R.id.join_company_pop:
				EimApplication.state = false;
				executePop(4);
				disPopWindow();
				break;
			// Tapping the backdrop only dismisses when the popup is showing.
			case R.id.pop_lay_windon:
			    if(popWindow.isShowing()){
			    	disPopWindow();
			    }
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 界面切换监听器
	 */
	private class PageChangeLisener  implements android.support.v4.view.ViewPager.OnPageChangeListener {

		/**
		 * Distance in pixels between the left edges of neighbouring tabs, e.g. 0 * 2 + 360 = 360
		 * on a 1080 px screen; copied once when the listener is created.
		 */
		int one = offset * 2 + bmpw;
		int two = offset * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Runs for both swipes and tab taps that change the page, and repeats the selection
			// and colour updates so swipes keep the tabs in sync.
			EimLoger.i("TAG", "当前页面 = "+arg0);
			for (int i = 0; i < mTabs.length; i++) {
				mTabs[i].setSelected(i == arg0);
			}
			changeBtnBackGround(arg0);
			searchBtnBackGround(arg0);

			// Moves the underline from the old tab to the new one, e.g. from tab 0 to tab 2 on a
			// 1080 px screen goes from 0 to 720 px.
			Animation animation = new TranslateAnimation(one * currentTabIndex,
					one*arg0, 0, 0);
			// Updated only after the animation above has read the old value; reversing the order
			// would make the underline start from the new tab.
			currentTabIndex = arg0;
			// Without fill-after the underline would jump back to its start, since the animation
			// does not move the view itself.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(200);
			imageView.startAnimation(animation);
			// Calls setSlidingEnabled on MainActivity.instance.sm with true only on page 0 and
			// false on the others.
			if(currentTabIndex == 0){
				MainActivity.instance.sm.setSlidingEnabled(true);
			}else{
				MainActivity.instance.sm.setSlidingEnabled(false);
			}
		}
	}

	/**   
	 * 点击事件监听器
	 */
	@Override
	public void onClick(View v) {
		// Any tap on the fragment root closes the popup, whether it is showing or not.
		disPopWindow();
	}

	/**
	 * Replaces the shared static popWindow with a focusable wrap-content window and starts a
	 * fade-and-grow on popview, but does not show the window itself.
	 */
	protected void loadRightPopWindow() {
		popWindow = new PopupWindow(popview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,true);
		int[] loc = new int[5];
		// Fills the first two slots of loc with the plus button's window x and y; the other slots
		// are left as 0.
		plusButton.getLocationInWindow(loc);
		// Fully transparent background.
		popWindow.setBackgroundDrawable(new ColorDrawable(0x0));

		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(100);

		// Grows from nothing to full size in 100 ms, pivoting on the right edge at half height, so
		// the menu appears to open out of the right side.
		ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.00f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(100);

		// false means each animation keeps its own interpolator instead of sharing the set's.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(aa);
		set.addAnimation(sa);
		popview.startAnimation(set);
	}

	/**
	 * Maps the menu tag sent by popListener to an activity and starts it from the host activity; a
	 * tag outside 1 to 5 starts nothing.
	 */
	private void executePop(int tag){
       switch (tag) {
		case 1://创建群组
			Intent groupIntent = new Intent(getActivity(),CreateGroupActivity.class);
			startActivity(groupIntent);
			break;
		case 2://创建讨论组
			Intent discussIntent = new Intent(getActivity(),CreateDiscussActivity.class);
			startActivity(discussIntent);
			break;
		case 3://加入同事
			Intent friendIntent = new Intent(getActivity(),JoinUserssActivity.class);
			startActivity(friendIntent);
			break;
		case 4://加入企业
			Intent entryIntent = new Intent(getActivity(),JoinEnterpriseActivity.class);
			startActivity(entryIntent);
			break;
		case 5://加入群组
			Intent joingroupIntent = new Intent(getActivity(),JoinGroupsActivity.class);
			startActivity(joingroupIntent);
			break;
		default:
			break;
		}
    }

	@Override
	public void onPause() {
		super.onPause();
		// Sets the static reference again, so it points at this fragment after it pauses.
		instance = this;
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		// Same as in onPause: instance keeps pointing at this fragment once it stops.
		instance = this;
	}
}
