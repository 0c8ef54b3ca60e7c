/*
 * The four corners where the floating box may first appear.
 */
package com.obtatec.gsp;

/**
 * 悬浮框初始位置
 *
 */
public enum GnEFloatingBoxPositionModel {
	LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM;
}
