/*
 * Hosts the four order-list fragments in a ViewPager under four tab titles with a sliding cursor
 * image, and shows the children's counts as badges on those titles. onCreateView sets up the top
 * bar, the tabs and the cursor, then builds the child list and the pager. Selecting a page resets
 * that child's paging fields and makes it reload, then slides the cursor from the previous tab's
 * offset to the new one. Scrolling on the last page changes the sliding menu's touch mode, and
 * onDetach clears the child fragment manager through reflection.
 */
package com.pelmerex.shengdacar.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmerex.shengdacar.MainActivity;
import com.pelmerex.shengdacar.R;
import com.pelmerex.shengdacar.uitls.DialogTool;
import com.pelmerex.shengdacar.view.BadgeView;
import com.pelmerex.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 订单主界面
 */
public class OrdreTabFragment extends Fragment implements
		BadgeViewSetViewListenner {
	public static final String TAG = OrdreTabFragment.class.getSimpleName();
	private View view;

	private ViewPager pager;// 页卡内容

	/**
	 * Created in initTabTxt, so the badge setter callbacks need onCreateView to have run.
	 */
	public BadgeView orderBadge;//全部订单
	public BadgeView sureBadge;//待确认
	public BadgeView giftBadge;//代金券
	public BadgeView serviBadge;//服务中
	private ImageView cursor;// 动画图片
	private TextView allOrder, toConfirmed, toService, giftVouchers;// 页卡标题
	/**
	 * Left margin that centres the cursor bitmap within a quarter of the screen width; set in
	 * InitUnderLine.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	/**
	 * Last selected page; starts at 0 to match the pager's first page and gives the start offset
	 * of the next cursor slide.
	 */
	private int currIndex = 0;// 当前页卡编号
	private MyPagerAdapter adapter;

	private final int page = 4;

	/**
	 * Read by MyPagerAdapter and cast by index in onPageSelected; init replaces it with a new
	 * list.
	 */
	public ArrayList<Fragment> list = new ArrayList<Fragment>();

	private MainActivity parentActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, " =====onAttach===========");
		// The cast requires a MainActivity host.
		parentActivity = ((MainActivity) getActivity());

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ordertab_fragment, container, false);

		// The same touch mode value that onPageScrolled sets for every page but the last.
		parentActivity.getSlidingMenu().setTouchModeAbove(2);

		init();

		return view;
	}

	private void init() {
		initTop();
		initTabTxt();
		InitUnderLine();

		// The pager counts the pages when the adapter is set, so the list is filled first.
		// Insertion order defines the page indices: 0 service, 1 confirmed, 2 all, 3 gift.
		// onPageSelected casts by these same indices.
		list = new ArrayList<Fragment>();

		list.add(NoSpendingOrderFragment.newInstance(this));
		list.add(SpendedFragment.newInstance(this));
		list.add(AllOrderFragment.newInstance(this));
		list.add(GifOrderFragment.newInstance(this));

		pager = (ViewPager) view.findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		// The listener computes its offsets from offset and bmpW when it is constructed, so
		// InitUnderLine must run before this line.
		pager.setOnPageChangeListener(new MYpagerChangeListener());
	}

	public void initTabTxt() {
		allOrder = (TextView) view.findViewById(R.id.all_order);
		toConfirmed = (TextView) view.findViewById(R.id.to_confirmed);
		toService = (TextView) view.findViewById(R.id.to_service);
		giftVouchers = (TextView) view.findViewById(R.id.gift_vouchers);

		orderBadge = new BadgeView(parentActivity, allOrder);
		sureBadge = new BadgeView(parentActivity, toConfirmed);
		serviBadge = new BadgeView(parentActivity, toService);
		giftBadge = new BadgeView(parentActivity, giftVouchers);

		// Each index matches the page order built in init; a resulting page change goes through
		// onPageSelected, just like a swipe.
		allOrder.setOnClickListener(new TabOnClickListener(2));
		toConfirmed.setOnClickListener(new TabOnClickListener(1));
		toService.setOnClickListener(new TabOnClickListener(0));
		giftVouchers.setOnClickListener(new TabOnClickListener(3));
	}

	/** 初始化头标 */
	private void InitUnderLine() {
		cursor = (ImageView) view.findViewById(R.id.cursor);

		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		parentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;// 获取分辨率宽度

		// Example: with a 1080 px screen and a 60 px bitmap, 1080/4 = 270 and (270 − 60)/2 = 105;
		// integer division drops any odd pixel.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量

		Matrix matrix = new Matrix();

		Log.d("test67",
				"出石化懂得到 长度======offset==" + offset + " screenW==" + screenW
						+ " bmpW==" + bmpW);
		// Starts 4 px beyond offset, e.g. at 109 for the numbers above.
		matrix.postTranslate(offset + 4, 0);// 将图片移动至初始位置
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void initTop() {
		// These views belong to the activity's layout, not this fragment's, so the activity must
		// contain top_left and top_center.
		Button back = (Button) parentActivity.findViewById(R.id.top_left);
		TextView topCenter = (TextView) parentActivity
				.findViewById(R.id.top_center);

		back.setVisibility(View.GONE);
		topCenter.setText("订单列表");
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the prebuilt instances from list; FragmentPagerAdapter keeps added fragments in
		 * the child manager and calls this only for positions not yet added.
		 */
		public Fragment getItem(int index) {
			return list.get(index);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// No titles; the tab text views above the pager act as labels.
			return null;
		}

	}

	class MYpagerChangeListener implements ViewPager.OnPageChangeListener {
		// ViewPager切换页面的时候的效果处理
		int one = offset * 2 + bmpW + 8;// 页卡1 -> 页卡2 偏移量
													
		int two = (one - 4) * 2;
		int three = (one - 4 - 3) * 3;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Touch mode 1 is set only when both the scrolled position and the selected page are
			// the last page (index 3 with four pages); every other scroll sets 2, and mode RIGHT
			// is set either way.
			if (position == pager.getAdapter().getCount() - 1
					&& currIndex == (pager.getAdapter().getCount() - 1)) {
				parentActivity.getSlidingMenu().setMode(SlidingMenu.RIGHT);
				parentActivity.getSlidingMenu().setTouchModeAbove(1);
			} else {
				parentActivity.getSlidingMenu().setMode(SlidingMenu.RIGHT);
				parentActivity.getSlidingMenu().setTouchModeAbove(2);
			}
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			// Each case resets the child's page to 1 and clears its pull flag, so the reply takes
			// the rebuild path, then asks for a fresh request. Here type 2 matches the child's own
			// loads, and no progress dialog is shown.
			case 0:
				Log.d(TAG, "======0====NoSpendingOrderFragment?");
				// The cast holds only while list keeps the order built in init.
				NoSpendingOrderFragment servi = (NoSpendingOrderFragment) list.get(position);
				servi.currentPageNum = 1;
				servi.isFresh = false;
				servi.requesting(2);
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}

				break;
			// Unlike case 0, cases 1 to 3 also zero the child's count and show a progress dialog
			// before requesting.
			case 1:
				SpendedFragment sure = (SpendedFragment)list.get(position);
				sure.currentPageNum = 1;
				sure.startProgressDialog();
				sure.count = 0;
				sure.isFresh = false;
				sure.parentActivity = parentActivity;
				sure.requesting(position, parentActivity);
				Log.d(TAG, "======1====IsSureOrderFragment?");
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
					
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				break;
			case 2:
				AllOrderFragment order = (AllOrderFragment)list.get(position);
				order.currentPageNum = 1;
				order.isFresh = false;
				order.count = 0;
				order.parentActivity = parentActivity;
				DialogTool.startProgressDialog(parentActivity);
				order.requesting(0);
				Log.d(TAG, "======2====AllOrderFragment?");
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				break;
			case 3:
				GifOrderFragment gift = (GifOrderFragment)list.get(position);
				gift.currentPageNum = 1;
				gift.isFresh = false;
				gift.count = 0;
				gift.startProgressDialog(parentActivity);
				gift.requesting(position);
				Log.d(TAG, "======3===="+"GifOrderFragment?");
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				break;
			}
			// Updated before the slide starts; the next selection reads it as the start tab.
			currIndex = position;
			// TranslateAnimation moves only the drawing, so fillAfter keeps the cursor at the end
			// offset after the 100 ms slide.
			animation.setFillAfter(true);
			animation.setDuration(100);
			cursor.startAnimation(animation);
			

		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		super.onDetach();
		// 通过反射清空子FragmentManager
		try {
			// Sets the support Fragment's private mChildFragmentManager to null; if the class has
			// no such field, the exception is rethrown unchecked and detaching fails.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			pager.setCurrentItem(index);
		}

	}


	@Override
	public void setOrderBadgeViewText(String text) {
		// Each badge setter sets the text, uses the same position 2 and then shows the badge.
		orderBadge.setText(text);
        orderBadge.setBadgePosition(2);
        orderBadge.show();
		
	}

	@Override
	public void setServiBadgeViewText(String text) {
		// NoSpendingOrderFragment sends the size field of each successful reply here.
		serviBadge.setText(text);
        serviBadge.setBadgePosition(2);
        serviBadge.show();
		
	}
	

	@Override
	public void setSureBadgeViewText(String text) {
		sureBadge.setText(text);
        sureBadge.setBadgePosition(2);
        sureBadge.show();
	}

	@Override
	public void setGiftBadgeViewText(String text) {
		giftBadge.setText(text);
        giftBadge.setBadgePosition(2);
        giftBadge.show();
	}

}
