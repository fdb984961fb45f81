/*
 * Holds the TextViews of a single countdown display. Hours, minutes and seconds are each split
 * into a tens digit, a ones digit and a unit label, with an optional day unit. It also stores the
 * remaining time, an index and a TimeListener. It has no timer or formatting logic, so the code
 * that drives the countdown writes digits into these views and fires the listener itself.
 */
package cn.vallaren.shengqian.model2;

import android.widget.LinearLayout;
import android.widget.TextView;

public class CountdownItem {

	/**
	 * Public, but it also has a getter and setter. It is assigned only through setDayUnitView or
	 * direct access, never by a constructor.
	 */
	public TextView dayUnitView;
	
	private int index;
	private TextView hourTensView;
	private TextView hourOnesView;
	private TextView hourUnitView;
	private TextView minuteTensView;
	private TextView minuteOnesView;
	private TextView minuteUnitView;
	private TextView secondTensView;
	private TextView secondOnesView;
	private TextView secondUnitView;
	private TextView hourView;
	private TextView minuteView;
	private TextView secondView;
	
	/**
	 * A raw long that this class only stores. The unit and the counting down are chosen by whoever
	 * calls setRemainingTime.
	 */
	private long remainingTime;
	private TextView dayText, hourText, minuteText, secondText;
	
	private TimeListener listener;
	
	private LinearLayout hourUnitLayout;
	private LinearLayout minuteUnitLayout;
	
	public CountdownItem() {}
	
	/**
	 * Use this form when every unit label is a TextView. hourUnitLayout and minuteUnitLayout are
	 * left null.
	 */
	public CountdownItem(TextView hourTens, TextView hourOnes,
			TextView hourUnit, TextView minuteTens, TextView minuteOnes,
			TextView minuteUnit, TextView secondTens, TextView secondOnes, TextView secondUnit) {
		super();
		this.hourTensView = hourTens;
		this.hourOnesView = hourOnes;
		this.hourUnitView = hourUnit;
		this.minuteTensView = minuteTens;
		this.minuteOnesView = minuteOnes;
		this.minuteUnitView = minuteUnit;
		this.secondTensView = secondTens;
		this.secondOnesView = secondOnes;
		this.secondUnitView = secondUnit;
	}
	
	
	/**
	 * Use this form when the hour and minute units are layouts. It sets no unit TextViews at all,
	 * so getHourUnitView, getMinuteUnitView and getSecondUnitView return null for items built this
	 * way.
	 */
	public CountdownItem(TextView hourTens, TextView hourOnes,
			LinearLayout hourUnit, TextView minuteTens, TextView minuteOnes,
			LinearLayout minuteUnit, TextView secondTens, TextView secondOnes) {
		super();
		this.hourTensView = hourTens;
		this.hourOnesView = hourOnes;
		this.hourUnitLayout = hourUnit;
		this.minuteTensView = minuteTens;
		this.minuteOnesView = minuteOnes;
		this.minuteUnitLayout = minuteUnit;
		this.secondTensView = secondTens;
		this.secondOnesView = secondOnes;
	}
	
	/**
	 * Sets the whole-value day, hour, minute and second views. These are separate from the digit
	 * views and can be combined with either constructor.
	 */
	public void setTimeViews(TextView day, TextView hour, TextView minute, TextView second) {
		this.dayText = day;
		this.hourText = hour;
		this.minuteText = minute;
		this.secondText = second;
	}
	
	/**
	 * The countdown driver calls onTimeChanged with a long time value. This class never calls it.
	 */
	public interface TimeListener {
		public void onTimeChanged(long time);
	}
	
    public int getIndex() {
		return index;
	}
	
	/**
	 * Assigned by the caller. Nothing inside this class reads it.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public TextView getHourTensView() {
		return hourTensView;
	}
	public TextView getHourOnesView() {
		return hourOnesView;
	}
	public TextView getHourUnitView() {
		return hourUnitView;
	}
	public TextView getMinuteTensView() {
		return minuteTensView;
	}
	public TextView getMinuteOnesView() {
		return minuteOnesView;
	}
	public TextView getMinuteUnitView() {
		return minuteUnitView;
	}
	
	public TextView getSecondTensView() {
		return secondTensView;
	}
	
	public TextView getSecondOnesView() {
		return secondOnesView;
	}
	
	public TextView getSecondUnitView() {
		return secondUnitView;
	}
	
	public long getRemainingTime() {
		return remainingTime;
	}

	public void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;
	}

	public TextView getDayText() {
		return dayText;
	}

	public TextView getHourText() {
		return hourText;
	}

	public TextView getMinuteText() {
		return minuteText;
	}

	public TextView getSecondText() {
		return secondText;
	}

	public TextView getDayUnitView() {
		return dayUnitView;
	}

	public void setDayUnitView(TextView dayUnitView) {
		this.dayUnitView = dayUnitView;
	}

	public TextView getHourView() {
		return hourView;
	}

	public TextView getMinuteView() {
		return minuteView;
	}


	public TextView getSecondView() {
		return secondView;
	}
	
	public TimeListener getListener() {
		return listener;
	}

	public void setListener(TimeListener listener) {
		this.listener = listener;
	}
}
