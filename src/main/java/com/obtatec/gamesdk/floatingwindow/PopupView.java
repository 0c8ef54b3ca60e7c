/*
 * Horizontal popup menu with five item slots, each an icon with a hint dot and a label. Two
 * orderings of the same items exist, one for each side of the floating button. update and
 * updateItems rebind the child slots by index from the list for the current side. While
 * LotteryDrawManager reports no checked-out event, the event slot is rebound as a lottery-draw
 * item. A tap is dispatched by the integer tag stored on the icon, and every tap ends by resetting
 * the float through FloatManager.
 */
package com.obtatec.gamesdk.floatingwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.lotterydraw.LotteryDrawManager;
import com.obtatec.gamesdk.unread.UnreadStatusManager;
import com.obtatec.gamesdk.utils.LogUtils;
import com.obtatec.gamesdk.utils.R;
import com.obtatec.gamesdk.utils.StatisHelper;
import com.obtatec.gamesdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of popup items. Each child holds an icon (R.id.icon), a hint dot (R.id.hint) and a label
 * (R.id.textView). Ids repeat per child, so lookups are done on the item, not the whole view.
 */
public class PopupView extends LinearLayout {
	
	private static final String TAG = "PopupView";
	
	/**
	 * These values are stored as icon tags and read back in mIconListener. TAG_LOTTERY_DRAW is in
	 * neither list; it is only swapped into the event slot.
	 */
	private static final int TAG_USER_CENTER = 0;
	private static final int TAG_GIFT = 1;
	private static final int TAG_EVENT = 2;
	private static final int TAG_STRATEGY = 3;
	private static final int TAG_HELP= 4;
	private static final int TAG_LOTTERY_DRAW = 5;
	
	/**
     * 记录item信息的数据结构
     */
    private static class ItemData {
        /** 点击以后该item的tag **/
        public int mTag;
        /** item名称 **/
        public String mName;
        /** item背景的默认图片 **/
        public String mDefaultBg;
        /** item背景的点击图片 **/
        public String mPressedBg;
        
        public ItemData(int tag, String name, String defaultBg, String pressedBg) {
            mTag = tag;
            mName = name;
            mDefaultBg = defaultBg;
            mPressedBg = pressedBg;
        }
    }
	
	/**
	 * Both lists hold the same five ItemData objects. The right list reverses the left order, so
	 * user center is the last, rightmost child on that side.
	 */
	private List<ItemData> mLeftList;
	
	private List<ItemData> mRightList;
	
    private Drawable mLeftBackground;
    
    private Drawable mRightBackground;
    
    /**
     * The side for which the background and first-child params were last built. The constructor
     * sets it to true through updateView(true).
     */
    private boolean mIsLeft;
    
    private Context mContext;
    
    private OnClickListener mIconListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int clickedBtnTag = -1;
			try {
				// An icon without a tag makes this unboxing throw. The catch logs it, and finally
				// still resets the float.
				clickedBtnTag = (Integer) v.getTag();
				switch (clickedBtnTag) {
					case TAG_USER_CENTER: {
						Util.startMyCenterActivity();
						sendPopupClickStatis("个人中心");
					}
					break;
					case TAG_GIFT: {
						Util.startGiftActivity("float");
						sendPopupClickStatis("礼包");
					}
					break;
					case TAG_EVENT: {
						Util.startEventListActivity("float");
						sendPopupClickStatis("活动");
					}
					break;
					case TAG_STRATEGY: {
						Util.startStrategyActivity("float");
						sendPopupClickStatis("攻略");
					}
					break;
					case TAG_HELP: {
						Util.startHelpActivity("float");
						sendPopupClickStatis("帮助");
					}
					break;
					case TAG_LOTTERY_DRAW: {
						// Opens the detail page with the url and id that LotteryDrawView stored in
						// LotteryDrawManager.
						sendPopupClickStatis("抽奖");
						updateItems(FloatManager.getInstance().isLeft());
						FloatManager.getInstance().hideAllLotteryDrawView();
						LotteryDrawManager.getInstance().setCheckOutEventRead();
						Util.startLotteryDrawDetailActivity(LotteryDrawManager.getInstance().mDetailUrl, LotteryDrawManager.getInstance().mEventId, "float");
					}
					break;
					default:
					break;
				}
			} catch (Exception e) {
				LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
			} finally {
				FloatManager.getInstance().resetFloat();
			}
		}
		
		private void sendPopupClickStatis(String clickedBtnTag) {
			StatisHelper.get().send("悬浮窗", "点击弹出框按钮", "按钮标记", clickedBtnTag);
		}
    	
    };
	
	public PopupView(Context context) {
		super(context);
		// Must run first, because initPopupView needs the lists and backgrounds.
		initData(context);
		initPopupView();
	}
	
	private void initData(Context context) {
		mContext = context;
		mLeftBackground = Util.getDrawable("game_popup_bg_left.png");
		mRightBackground = Util.getDrawable("game_popup_bg_right.png");
		
		initItemList();
	}

	private void initItemList() {
		ItemData userCenter = new ItemData(TAG_USER_CENTER, "个人中心", "mycenter.png", "mycenter_pressed.png");
		ItemData gift = new ItemData(TAG_GIFT, "礼包", "gift.png", "gift_pressed.png");
		ItemData event = new ItemData(TAG_EVENT, "活动", "event.png", "event_pressed.png");
		ItemData strategy = new ItemData(TAG_STRATEGY, "攻略", "strategy.png", "strategy_pressed.png");
		ItemData help = new ItemData(TAG_HELP, "帮助", "help.png", "help_pressed.png");
		
		mLeftList = new ArrayList<ItemData>();
		mLeftList.add(userCenter);
		mLeftList.add(gift);
		mLeftList.add(event);
		mLeftList.add(strategy);
		mLeftList.add(help);
		
		mRightList = new ArrayList<ItemData>();
		mRightList.add(help);
		mRightList.add(strategy);
		mRightList.add(event);
		mRightList.add(gift);
		mRightList.add(userCenter);
	}
	
	private void initPopupView() {
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER_VERTICAL);
        
        addViews();

        // Builds the left-side layout first and sets mIsLeft to true.
        updateView(true);
	}

	public void addViews() {
		// Adds one empty slot per list entry; updateItems fills them later. Each call appends
		// slots and keeps the existing ones.
		int size = mLeftList.size();
		for (int i = 0; i < size; i++) {
			View view = createItemLayout();
			addView(view);
		}
	}
	
	private View createItemLayout() {
		RelativeLayout baseLayout = createItemParent();

		// icon
		ImageView icon = createIcon(R.id.icon);
		baseLayout.addView(icon);

		// hint
		ImageView hint = createHint(R.id.hint);
		baseLayout.addView(hint);

		// textview
		TextView textView = createTextView(R.id.textView);
		baseLayout.addView(textView);
		
		return baseLayout;
	}
	
	private RelativeLayout createItemParent() {
		RelativeLayout baseLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(R.dimen.popup_item_width,
				R.dimen.popup_item_height);
		// updateLayoutParams later replaces the first slot's params.
		baseParams.leftMargin = R.dimen.popup_item_margin;
		baseLayout.setLayoutParams(baseParams);
		return baseLayout;
	}
	
	private ImageView createIcon(int iconId) {
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(R.dimen.popup_icon_size,
				R.dimen.popup_icon_height);
		logoParams.topMargin = R.dimen.popup_icon_margin_top;

		ImageView icon = new ImageView(mContext);
		icon.setOnClickListener(mIconListener);
		icon.setId(iconId);
		icon.setLayoutParams(logoParams);
		return icon;
	}
	
	private ImageView createHint(int hintId) {
		RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(R.dimen.popup_hint_size,
				R.dimen.popup_hint_size);
		// Anchors the dot to the icon's top-right corner, inset by popup_hint_margin on both
		// sides.
		hintParams.addRule(RelativeLayout.ALIGN_TOP, R.id.icon);
		hintParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.icon);
		hintParams.topMargin = R.dimen.popup_hint_margin;
		hintParams.rightMargin = R.dimen.popup_hint_margin;

		ImageView hintView = new ImageView(mContext);
		hintView.setId(hintId);
		hintView.setImageDrawable(Util.getDrawable("hint.png"));
		hintView.setLayoutParams(hintParams);
		// Stays hidden until updateHintStatus finds an update for the item.
		hintView.setVisibility(View.GONE);
		return hintView;
	}
	
	private TextView createTextView(int textViewId) {
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.BELOW, R.id.icon);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		TextView textView = new TextView(mContext);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.popup_textsize);
		textView.setIncludeFontPadding(false);
		textView.setTextColor(mContext.getResources().getColor(android.R.color.white));
		textView.setId(textViewId);
		textView.setLayoutParams(textParams);
		return textView;
	}
	
	public void update(boolean isLeft) {
		// On the same side, only the content and hints are rebound. On a new side, updateView also
		// swaps the background and the first-child margin.
		if (mIsLeft == isLeft) {
			updateItems(isLeft);
			updateItemsHint(isLeft);
		} else {
			updateView(isLeft);
		}
	}
	
	private void updateView(boolean isLeft) {
		mIsLeft = isLeft;
		updateBackground(isLeft);
		updateLayoutParams(isLeft);
		updateItems(isLeft);
	}
	
	private void updateBackground(boolean isLeft) {
		Drawable drawable = isLeft ? mLeftBackground : mRightBackground;
		setBackgroundDrawable(drawable);
	}
	
	private void updateLayoutParams(boolean isLeft) {
		// Replaces the first child's params entirely. Its width becomes popup_icon_size instead of
		// popup_item_width, and its left margin depends on the side; the other children keep their
		// original params.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(R.dimen.popup_icon_size, R.dimen.popup_item_height);
		layoutParams.gravity = Gravity.CENTER;
		if (isLeft) {
			layoutParams.leftMargin = R.dimen.popup_first_child_left_margin_left;
		} else {
			layoutParams.leftMargin = R.dimen.popup_first_child_right_margin_left;
		}
		
		// Needs addViews to have run; otherwise there is no child 0.
		View childView = getChildAt(0);
		childView.setLayoutParams(layoutParams);
	}
	
	private void updateItemsHint(boolean isLeft) {
		List<ItemData> listData = isLeft ? mLeftList : mRightList;
		int size = listData.size();
		
		for (int i = 0; i < size; i++) {
			View item = getChildAt(i);
			updateHintStatus(item, listData.get(i));
		}
	}
	
	
	public void updateItems(boolean isLeft) {
		updateItemList(isLeft ? mLeftList : mRightList);
	}
	
	private void updateItemList(List<ItemData> listData) {
		int size = listData.size();
		// Child i is bound to list entry i, so the slot count and the list sizes have to match.
		for (int i = 0; i < size; i++) {
			View item = getChildAt(i);
			updateItem(item, listData.get(i));
        }
	}
	
	private void updateItem(View item, ItemData data) {
		// The event item is at index 2 in both lists, so the lottery item always takes the same
		// slot.
		if (TAG_EVENT == data.mTag && !LotteryDrawManager.getInstance().hasCheckOutEvent()) {
			updateAsLotteryDraw(item);
		} else {
			setItem(item, data);
		}
	}

	void updateAsLotteryDraw(View item) {
		ItemData lotteryDraw = createLotteryDrawItemData();
		setItem(item, lotteryDraw);
	}
	
	private void setItem(View item, ItemData data) {
	    // textview
	    TextView textView = (TextView) item.findViewById(R.id.textView);
	    textView.setText(data.mName);

	    // icon
	    ImageView icon = (ImageView) item.findViewById(R.id.icon);
	    icon.setTag(data.mTag);
	    Util.setBackground(icon, data.mDefaultBg, data.mPressedBg);

	    // hint
	    updateHintStatus(item, data);
	}

	private ItemData createLotteryDrawItemData() {
		return new ItemData(TAG_LOTTERY_DRAW, "抽奖", "popup_lottery_draw_default.png", "popup_lottery_draw_press.png");
	}
	
	private void updateHintStatus(View item, ItemData data) {
	    ImageView hint = (ImageView) item.findViewById(R.id.hint);
        if (needShowHint(data)) {
            hint.setVisibility(View.VISIBLE);
        } else {
            hint.setVisibility(View.GONE);
        }
    }

	private boolean needShowHint(ItemData data) {
	    // The lottery tag falls through to default, so the lottery item never shows a dot.
	    switch (data.mTag) {
        case TAG_USER_CENTER:
            return UnreadStatusManager.isUserCenterUpdate();
        case TAG_GIFT:
            return UnreadStatusManager.isGiftVersionUpdate();
        case TAG_EVENT:
            return UnreadStatusManager.isEventVersionUpdate();
        case TAG_STRATEGY:
            return UnreadStatusManager.isStrategyVersionUpdate();
        case TAG_HELP:
            return UnreadStatusManager.isHelpVersionUpdate();
        default:
            return false;
        }
    }
}
