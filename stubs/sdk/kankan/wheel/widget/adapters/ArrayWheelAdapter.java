/*
 * Stand-in for kankan.wheel.widget.adapters.ArrayWheelAdapter of the android-wheel library (not
 * served by any registry): the rows of a WheelView from an array, each shown as its toString().
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array throws here; the library's adapter returns null instead.
		T item = items[index];
		return item != null ? item.toString() : "";
	}
}
