/*
 * Stand-in for kankan.wheel.widget.adapters.WheelViewAdapter of the android-wheel library (not
 * served by any registry), cut down for the stand-in WheelView: the rows are text.
 */
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
