/*
 * Builds the upgrade prompt. showDownloadGameHallDialog shows a GameDialog with a fixed title, one
 * positive button and a close button, and back or an outside touch cannot dismiss it, so the user
 * must trigger one of the two listeners. createMessage composes the body text from a
 * GameUpgradeInfo, and createPackageSize picks between a plain full size and a struck-through full
 * size followed by the patch size. The span helpers all go through getSpannableString.
 */
package com.obtatec.gamesdk.gameupgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.obtatec.gamesdk.ui.GameDialog;
import com.obtatec.gamesdk.utils.R;

public class GameUpgradeDialogUtil {

	public static void showDownloadGameHallDialog(Activity activity, String message, String btnText,
			DialogInterface.OnClickListener downloadListener, DialogInterface.OnClickListener closeButtonListener) {
		GameDialog gameDialog = new GameDialog(activity);
		gameDialog.setTitle("提示");
		gameDialog.setMessage(message);
		gameDialog.setPositiveButton(btnText, downloadListener);
		gameDialog.setCloseButtonClickListener(closeButtonListener);
		gameDialog.setCancelable(false);
		gameDialog.setCanceledOnTouchOutside(false);
		gameDialog.show();
	}

	public static CharSequence createMessage(GameUpgradeInfo upGameInfo) {
		// The percentage line is a fixed HTML string rendered bold and monospace; it is not taken
		// from upGameInfo.
		CharSequence str = Html.fromHtml("<b><tt>87.9% </tt></b>的玩家正在使用最新版本");
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append(str);
		spannableStringBuilder.append("\n");
		spannableStringBuilder.append(createPackageStr(upGameInfo));
		return spannableStringBuilder;
	}

	private static CharSequence createVersionStr(GameUpgradeInfo upGameInfo) {
		return String.format("新版本：%s", upGameInfo.mNewVersionName);
	}

	private static CharSequence createPackageStr(GameUpgradeInfo upGameInfo) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append("升级包：").append(createPackageSize(upGameInfo));
		return spannableStringBuilder;
	}

	private static CharSequence createPackageSize(GameUpgradeInfo upGameInfo) {
		// Sizes are the server strings with M appended. For example, appSize 120 and patchSize 15
		// give a crossed-out 120M, then a full-width comma, then 15M.
		String fullPackageSize = upGameInfo.mAppSize + "M";
		// hasPatchPackage parses mPatchSize, so a non-numeric patch size throws here instead of
		// falling back to the full size.
		if (!upGameInfo.hasPatchPackage()) {
			return fullPackageSize;
		} else {// 完整包和差分包
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			SpannableStringBuilder fullPackageSizeSp = getStrikethroughString(fullPackageSize);
			spannableStringBuilder.append(fullPackageSizeSp).append("，");

			String patchSize = upGameInfo.mPatchSize + "M";
			spannableStringBuilder.append(patchSize);
			return spannableStringBuilder;
		}
	}

	private static CharSequence createGameHallDes() {
		String str = "温馨提示：将进入示例游戏大厅更新游戏";
		return getForegroundColorString(str, R.color.main_color_red);
	}

	private static SpannableStringBuilder getForegroundColorString(CharSequence charSequence, int colorId) {
		CharacterStyle style = new ForegroundColorSpan(colorId);
		return getSpannableString(charSequence, style);
	}

	private static SpannableStringBuilder getStrikethroughString(CharSequence charSequence) {
		CharacterStyle style = new StrikethroughSpan();
		return getSpannableString(charSequence, style);
	}

	private static SpannableStringBuilder getSpannableString(CharSequence charSequence, CharacterStyle style) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence);
		// The span covers the whole text from 0 to its length. EXCLUSIVE_EXCLUSIVE stops it from
		// spreading over text appended later, which createPackageSize relies on when it adds the
		// comma and patch size after the crossed-out part.
		spannableStringBuilder.setSpan(style, 0, charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableStringBuilder;
	}

}
