/*
 * Watches every touch passing through to the reader's child views and turns it into reader
 * gestures, without consuming any event itself. A down event records the start point and time, and
 * each move adds to the path travelled in both axes. The up event first classifies the whole
 * stroke by its distance and angle as a vertical, horizontal or bottom-edge swipe, then checks
 * whether it was a short tap. Taps in the central box call onCenterClick; other taps are mapped
 * through the six-region touch-area settings, normal or alternative depending on the current
 * reader view, to previous or next page turns. Results leave this class only through the public
 * nullable callback fields.
 */
package com.torsazo.purereader.ui.view.reader.component.nested;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.torsazo.purereader.ui.view.reader.core.ReaderCoreView;
import com.torsazo.purereader.utils.function.helper.reader.ReaderHelper;
import com.torsazo.purereader.utils.tool.operate.factory.NullFactory;
import com.torsazo.purereader.utils.tool.operate.factory.AnimationChecks;
import com.torsazo.purereader.utils.tool.operate.factory.ConditionUtils;
import com.torsazo.purereader.utils.tool.ui.factory.ScreenUtils;
import com.torsazo.purereader.utils.tool.ui.factory.ViewUtils;

import fc.j_2;
import fc.k_2;
import fc.q_2;

import settings.AppConfig;
import settings.SettingsHolder;

import oc.a_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import qc.b_2;

public final class ReaderAreaLayout extends FrameLayout {

	/**
	 * Position of the previous down or move event. Each move measures its step from here, and a
	 * tap resets it to 0.
	 */
	public float lastX;
	public float lastY;
	/**
	 * Where the current gesture began. The up handler compares it with upX/upY to get the swipe
	 * distance, and uses downY to exclude strokes that start near the top or bottom edge.
	 */
	public float downX;
	public float downY;
	public float upX;
	public float upY;
	/**
	 * Path length travelled in each axis since the down event, built by summing absolute steps. A
	 * finger that moves right 30 and back left 30 counts 60, so it is no longer a tap even though
	 * it ends where it started.
	 */
	public float totalDx;
	public float totalDy;
	/**
	 * Time and direction (1 previous, 2 next) of the last tap page turn. These are kept across
	 * gestures so quick repeated taps can be detected.
	 */
	public long lastTurnTime;
	public long downTime;
	public int lastTurnDirection;
	/**
	 * Set true when one move step raises x by more than 50 px, and false when one lowers x by more
	 * than 50. Smaller steps leave it unchanged.
	 */
	public boolean moveToLeft;


	/**
	 * Gesture callbacks. Each may be null, and every call site checks for that before invoking.
	 */
	@Nullable
	public a_2<q_2> onCenterClick = (a_2<q_2>) (Object) NullFactory.empty();

	/**
	 * Asked on a tap outside the center box. Returning true swallows the tap, so no page turn
	 * happens.
	 */
	@Nullable
	public a_2<Boolean> onOutCenterClick = (a_2<Boolean>) (Object) NullFactory.empty();

	@Nullable
	public a_2<q_2> onTurnPrePage = (a_2<q_2>) (Object) NullFactory.empty();

	@Nullable
	public a_2<q_2> onTurnNextPage = (a_2<q_2>) (Object) NullFactory.empty();

	@Nullable
	public a_2<q_2> onMoveDown = (a_2<q_2>) (Object) NullFactory.empty();

	@Nullable
	public a_2<q_2> onMoveUp = (a_2<q_2>) (Object) NullFactory.empty();

	@Nullable
	public a_2<q_2> onMoveLeft = (a_2<q_2>) (Object) NullFactory.empty();

	@Nullable
	public a_2<q_2> onMoveRight = (a_2<q_2>) (Object) NullFactory.empty();

	@Nullable
	public a_2<q_2> onMoveFast = (a_2<q_2>) (Object) NullFactory.empty();

	@Nullable
	public a_2<q_2> onBottomMoveUp = (a_2<q_2>) (Object) NullFactory.empty();

	@Nullable
	public a_2<q_2> onTouching = (a_2<q_2>) (Object) NullFactory.empty();


	public ReaderAreaLayout(@NotNull Context context, @Nullable AttributeSet attributeSet) {
		super(context, attributeSet);
	}


	// Whether the current reader view uses the alternative touch-area settings
	public final boolean isAltTouchMode() {
		// With no reader view registered, the standard touch areas are used.
		ReaderCoreView readerView = ReaderHelper.INSTANCE.getReaderView();
		return readerView != null ? readerView.useAltTouchAreas() : false;
	}


	@Override
	public boolean dispatchTouchEvent(@NotNull MotionEvent motionEvent) {
		Object result;
		// Action codes 0, 1 and 2 are the MotionEvent down, up and move actions. Other actions
		// only pass through.
		switch (motionEvent.getAction()) {
			case 0:
				this.lastX = motionEvent.getX();
				this.lastY = motionEvent.getY();
				this.totalDx = 0.0f;
				this.totalDy = 0.0f;
				this.downX = motionEvent.getX();
				this.downY = motionEvent.getY();
				this.downTime = System.currentTimeMillis();
				break;
			case 1:
				this.upX = motionEvent.getX();
				this.upY = motionEvent.getY();
				// onTouching fires on every up event, before any swipe or tap is classified.
				a_2<q_2> touchingCallback = this.onTouching;
				if (touchingCallback != null) {
					touchingCallback.invoke();
				}
				ReaderAreaLayout readerAreaLayout = this;
				// Any Throwable from the swipe checks or their callbacks is caught and wrapped
				// into result instead of escaping the dispatch.
				try {
					j_2.a_2 companion = j_2.a;
					float horizontalDistance = Math.abs(readerAreaLayout.upX - readerAreaLayout.downX);
					float verticalDistance = Math.abs(readerAreaLayout.upY - readerAreaLayout.downY);
					// Slide angle in degrees, measured from the horizontal axis
					float angle = (float) (Math.asin(verticalDistance / Math.sqrt(horizontalDistance * horizontalDistance + verticalDistance * verticalDistance)) / 3.141592653589793d * 180);
					// When both distances are zero the division is 0/0, so angle is NaN and the
					// swipe checks are skipped. For a stroke 300 px across and 100 px down, the
					// hypotenuse is about 316 and asin(0.316) is about 18.4 degrees, so it counts
					// as horizontal.
					if (!Float.isNaN(angle)) {
						int roundedAngle = b_2.b(angle);
						// Sensitivity sets the vertical distance needed: 7705 gives 50 px, 7707
						// gives 350 px, and any other value keeps 150 px. Horizontal swipes always
						// need 150 px.
						int sensitivity = AppConfig.getSlideSensitivity();
						int interval = 150;
						switch (sensitivity) {
							case 7705:
								interval = 50;
								break;
							case 7707:
								interval = 350;
								break;
							default:
								break;
						}
						if (verticalDistance >= interval) {
							// Downward swipes that start within the status bar height plus 25 dp
							// from the top are ignored here.
							if (readerAreaLayout.upY > readerAreaLayout.downY && roundedAngle > 45 && readerAreaLayout.downY > (ScreenUtils.getStatusBarHeight() + (ViewUtils.dp(25)))) {
								a_2<q_2> moveDownCallback = readerAreaLayout.onMoveDown;
								if (moveDownCallback != null) {
									moveDownCallback.invoke();
								}
							}
							// Upward swipes that start within 25 dp of the screen bottom are
							// ignored. This test is independent of the bottom-move-up check below,
							// so one stroke can fire both.
							if (readerAreaLayout.upY < readerAreaLayout.downY && roundedAngle > 45 && readerAreaLayout.downY < (ScreenUtils.getScreenHeight() - (ViewUtils.dp(25)))) {
								a_2<q_2> moveUpCallback = readerAreaLayout.onMoveUp;
								if (moveUpCallback != null) {
									moveUpCallback.invoke();
								}
							}
						}
						// A roundedAngle of exactly 45 counts as horizontal, since the vertical
						// tests need more than 45.
						if (horizontalDistance >= 150.0f && readerAreaLayout.upX < readerAreaLayout.downX && roundedAngle <= 45) {
							a_2<q_2> moveLeftCallback = readerAreaLayout.onMoveLeft;
							if (moveLeftCallback != null) {
								moveLeftCallback.invoke();
							}
						}
						if (horizontalDistance >= 150.0f && readerAreaLayout.upX > readerAreaLayout.downX && roundedAngle <= 45) {
							a_2<q_2> moveRightCallback = readerAreaLayout.onMoveRight;
							if (moveRightCallback != null) {
								moveRightCallback.invoke();
							}
						}
						// A long upward swipe of at least 450 px that starts in the band between
						// 250 dp and 50 dp above the screen bottom fires onBottomMoveUp. With a
						// 2400 px screen and 3 px per dp, that band is y 1650 to 2250.
						if (verticalDistance >= 450.0f && readerAreaLayout.upY < readerAreaLayout.downY && roundedAngle > 45) {
							int rangeStart = ScreenUtils.getScreenHeight() - (ViewUtils.dp(250));
							int rangeEnd = ScreenUtils.getScreenHeight() - (ViewUtils.dp(50));
							int roundedDownY = AnimationChecks.toInt(readerAreaLayout.downY);
							if (rangeStart <= roundedDownY && roundedDownY <= rangeEnd) {
								a_2<q_2> bottomMoveUpCallback = readerAreaLayout.onBottomMoveUp;
								if (bottomMoveUpCallback != null) {
									bottomMoveUpCallback.invoke();
								}
							}
						}
					}
					result = j_2.a(q_2.a);
				} catch (Throwable th) {
					j_2.a_2 companion2 = j_2.a;
					result = j_2.a(k_2.a(th));
				}
				j_2.c(result);
				// A tap lasts at most 500 ms from the down event and travels at most 20 px of path
				// in each axis; anything else skips tap handling. Tracking state is cleared so the
				// next gesture starts fresh.
				if (System.currentTimeMillis() - this.downTime <= 500L && this.totalDx <= 20.0f && this.totalDy <= 20.0f) {
					this.lastX = 0.0f;
					this.lastY = 0.0f;
					this.totalDx = 0.0f;
					this.totalDy = 0.0f;
					this.downTime = 0L;
					// The center box is 35% of the width wide and twice that tall, centered in the
					// view, with strict bounds. For a 1000 by 2000 view it spans x 325 to 675 and
					// y 650 to 1350.
					int centerSize = (int) (getWidth() * 0.35f);
					int left = (getWidth() / 2) - (centerSize / 2);
					int top = (getHeight() / 2) - centerSize;
					int bottom = top + centerSize + centerSize;
					int right = centerSize + left;
					float x = motionEvent.getX();
					float y = motionEvent.getY();
					int thirdHeight = getHeight() / 3;
					int halfWidth = getWidth() / 2;
					// Touch regions: left and right halves, each split into three rows
					int roundedX = AnimationChecks.toInt(x);
					int roundedY = AnimationChecks.toInt(y);
					// Region bounds are inclusive, so a tap exactly on the half-width line or a
					// third-height line belongs to two regions, and either region's setting can
					// match.
					boolean inTopLeft = roundedX >= 0 && roundedX <= halfWidth && roundedY >= 0 && roundedY <= thirdHeight;
					boolean inMiddleLeft = roundedX >= 0 && roundedX <= halfWidth && thirdHeight <= roundedY && roundedY <= thirdHeight * 2;
					boolean inBottomLeft = roundedX >= 0 && roundedX <= halfWidth && thirdHeight * 2 <= roundedY && roundedY <= getHeight();
					boolean inTopRight = halfWidth <= roundedX && roundedX <= getWidth() && roundedY >= 0 && roundedY <= thirdHeight;
					boolean inMiddleRight = halfWidth <= roundedX && roundedX <= getWidth() && thirdHeight <= roundedY && roundedY <= thirdHeight * 2;
					boolean inBottomRight = halfWidth <= roundedX && roundedX <= getWidth() && thirdHeight * 2 <= roundedY && roundedY <= getHeight();
					// A region set to 2 turns to the previous page, one set to 1 to the next page
					boolean turnPrePage = isAltTouchMode() ? (SettingsHolder.getInstance().getAltTouchAreas().getTopLeft() == 2 && inTopLeft) || (SettingsHolder.getInstance().getAltTouchAreas().getMiddleLeft() == 2 && inMiddleLeft) || (SettingsHolder.getInstance().getAltTouchAreas().getBottomLeft() == 2 && inBottomLeft) || (SettingsHolder.getInstance().getAltTouchAreas().getTopRight() == 2 && inTopRight) || (SettingsHolder.getInstance().getAltTouchAreas().getMiddleRight() == 2 && inMiddleRight) || (SettingsHolder.getInstance().getAltTouchAreas().getBottomRight() == 2 && inBottomRight) : (SettingsHolder.getInstance().getTouchAreas().getTopLeft() == 2 && inTopLeft) || (SettingsHolder.getInstance().getTouchAreas().getMiddleLeft() == 2 && inMiddleLeft) || (SettingsHolder.getInstance().getTouchAreas().getBottomLeft() == 2 && inBottomLeft) || (SettingsHolder.getInstance().getTouchAreas().getTopRight() == 2 && inTopRight) || (SettingsHolder.getInstance().getTouchAreas().getMiddleRight() == 2 && inMiddleRight) || (SettingsHolder.getInstance().getTouchAreas().getBottomRight() == 2 && inBottomRight);
					// This is computed separately from turnPrePage, so a tap on a shared border
					// can make both true. The turn below then prefers the previous page.
					boolean turnNextPage = isAltTouchMode() ? (SettingsHolder.getInstance().getAltTouchAreas().getTopLeft() == 1 && inTopLeft) || (SettingsHolder.getInstance().getAltTouchAreas().getMiddleLeft() == 1 && inMiddleLeft) || (SettingsHolder.getInstance().getAltTouchAreas().getBottomLeft() == 1 && inBottomLeft) || (SettingsHolder.getInstance().getAltTouchAreas().getTopRight() == 1 && inTopRight) || (SettingsHolder.getInstance().getAltTouchAreas().getMiddleRight() == 1 && inMiddleRight) || (SettingsHolder.getInstance().getAltTouchAreas().getBottomRight() == 1 && inBottomRight) : (SettingsHolder.getInstance().getTouchAreas().getTopLeft() == 1 && inTopLeft) || (SettingsHolder.getInstance().getTouchAreas().getMiddleLeft() == 1 && inMiddleLeft) || (SettingsHolder.getInstance().getTouchAreas().getBottomLeft() == 1 && inBottomLeft) || (SettingsHolder.getInstance().getTouchAreas().getTopRight() == 1 && inTopRight) || (SettingsHolder.getInstance().getTouchAreas().getMiddleRight() == 1 && inMiddleRight) || (SettingsHolder.getInstance().getTouchAreas().getBottomRight() == 1 && inBottomRight);
					boolean inCenter = x > ((float) left) && x < ((float) right) && y > ((float) top) && y < ((float) bottom);
					// Center taps never turn pages, whatever the region settings say.
					if (inCenter) {
						a_2<q_2> centerClickCallback = this.onCenterClick;
						if (centerClickCallback != null) {
							centerClickCallback.invoke();
						}
					} else {
						a_2<Boolean> outCenterClickCallback = this.onOutCenterClick;
						// Stops when the callback consumes the tap or when no matching region is
						// set to turn.
						if ((outCenterClickCallback != null && outCenterClickCallback.invoke().booleanValue()) || inCenter || (!turnPrePage && !turnNextPage)) {
							break;
						}
						// Previous-page taps yield 1 here; otherwise the null fallback gives 2.
						Integer direction = ConditionUtils.takeIfTrue(turnPrePage, 1);
						int turnDirection = direction != null ? direction.intValue() : 2;
						// Two quick taps that turn the same way count as a fast move
						if (System.currentTimeMillis() - this.lastTurnTime <= 230L && this.lastTurnDirection == turnDirection) {
							a_2<q_2> moveFastCallback = this.onMoveFast;
							if (moveFastCallback != null) {
								moveFastCallback.invoke();
							}
						}
						// This is recorded after the fast check, so the interval is measured from
						// the previous turn. The page still turns below even when onMoveFast
						// fired.
						this.lastTurnDirection = turnDirection;
						this.lastTurnTime = System.currentTimeMillis();
						if (turnPrePage) {
							a_2<q_2> turnPrePageCallback = this.onTurnPrePage;
							if (turnPrePageCallback != null) {
								turnPrePageCallback.invoke();
							}
						} else if (turnNextPage) {
							a_2<q_2> turnNextPageCallback = this.onTurnNextPage;
							if (turnNextPageCallback != null) {
								turnNextPageCallback.invoke();
							}
						}
					}
				}
				break;
			case 2:
				if (this.lastX - motionEvent.getX() > 50.0f) {
					this.moveToLeft = false;
				}
				if (motionEvent.getX() - this.lastX > 50.0f) {
					this.moveToLeft = true;
				}
				// Accumulates after the direction checks and before lastX/lastY advance, so each
				// step is counted once.
				this.totalDx += Math.abs(motionEvent.getX() - this.lastX);
				this.totalDy += Math.abs(motionEvent.getY() - this.lastY);
				this.lastX = motionEvent.getX();
				this.lastY = motionEvent.getY();
				break;
		}
		// Every event reaches the children through super, so this layout observes touches without
		// intercepting or consuming them.
		return super.dispatchTouchEvent(motionEvent);
	}


	/**
	 * Accessor pairs for moveToLeft and each callback field. Each is a plain read or write with no
	 * extra logic.
	 */
	public final boolean getMoveToLeft$app_release() {
		return this.moveToLeft;
	}

	public final void setMoveToLeft$app_release(boolean moveToLeft) {
		this.moveToLeft = moveToLeft;
	}

	@Nullable
	public final a_2<q_2> getOnCenterClick$app_release() {
		return this.onCenterClick;
	}

	public final void setOnCenterClick$app_release(@Nullable a_2<q_2> callback) {
		this.onCenterClick = callback;
	}

	@Nullable
	public final a_2<Boolean> getOnOutCenterClick$app_release() {
		return this.onOutCenterClick;
	}

	public final void setOnOutCenterClick$app_release(@Nullable a_2<Boolean> callback) {
		this.onOutCenterClick = callback;
	}

	@Nullable
	public final a_2<q_2> getOnTurnPrePage$app_release() {
		return this.onTurnPrePage;
	}

	public final void setOnTurnPrePage$app_release(@Nullable a_2<q_2> callback) {
		this.onTurnPrePage = callback;
	}

	@Nullable
	public final a_2<q_2> getOnTurnNextPage$app_release() {
		return this.onTurnNextPage;
	}

	public final void setOnTurnNextPage$app_release(@Nullable a_2<q_2> callback) {
		this.onTurnNextPage = callback;
	}

	@Nullable
	public final a_2<q_2> getOnMoveDown$app_release() {
		return this.onMoveDown;
	}

	public final void setOnMoveDown$app_release(@Nullable a_2<q_2> callback) {
		this.onMoveDown = callback;
	}

	@Nullable
	public final a_2<q_2> getOnMoveUp$app_release() {
		return this.onMoveUp;
	}

	public final void setOnMoveUp$app_release(@Nullable a_2<q_2> callback) {
		this.onMoveUp = callback;
	}

	@Nullable
	public final a_2<q_2> getOnMoveLeft$app_release() {
		return this.onMoveLeft;
	}

	public final void setOnMoveLeft$app_release(@Nullable a_2<q_2> callback) {
		this.onMoveLeft = callback;
	}

	@Nullable
	public final a_2<q_2> getOnMoveRight$app_release() {
		return this.onMoveRight;
	}

	public final void setOnMoveRight$app_release(@Nullable a_2<q_2> callback) {
		this.onMoveRight = callback;
	}

	@Nullable
	public final a_2<q_2> getOnMoveFast$app_release() {
		return this.onMoveFast;
	}

	public final void setOnMoveFast$app_release(@Nullable a_2<q_2> callback) {
		this.onMoveFast = callback;
	}

	@Nullable
	public final a_2<q_2> getOnBottomMoveUp$app_release() {
		return this.onBottomMoveUp;
	}

	public final void setOnBottomMoveUp$app_release(@Nullable a_2<q_2> callback) {
		this.onBottomMoveUp = callback;
	}

	@Nullable
	public final a_2<q_2> getOnTouching$app_release() {
		return this.onTouching;
	}

	public final void setOnTouching$app_release(@Nullable a_2<q_2> callback) {
		this.onTouching = callback;
	}
}
