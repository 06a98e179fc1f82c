package com.cyletia.jqdcleancar.common.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

/**
 * Counts down on the main thread and reports to the handler: what=1 with obj = the remaining
 * milliseconds at each step, what=2 at the end.
 */
public class GPWCountDownTimer extends CountDownTimer {
	/**
	 * Messages go to the handler's own thread. With 60000 ms and a 1000 ms step, the obj values of
	 * the ticks count down from about 60000 in steps of about 1000, followed by one what = 2.
	 */
	public static final int MSG_TICK = 1;
	public static final int MSG_FINISH = 2;
	private Handler mHandler;

	public GPWCountDownTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// millisUntilFinished is boxed, so obj is a Long.
		mHandler.sendMessage(Message.obtain(mHandler, MSG_TICK, millisUntilFinished));
	}

	@Override
	public void onFinish() {
		mHandler.sendEmptyMessage(MSG_FINISH);
	}
}
