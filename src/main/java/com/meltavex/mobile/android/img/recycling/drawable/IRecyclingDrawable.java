/*
 * Contract for drawables that carry a uri, a validity flag and related bitmap drawables.
 */
package com.meltavex.mobile.android.img.recycling.drawable;

import java.util.Set;

public interface IRecyclingDrawable {
	public void setUri(String uri);

	public String getUri();

	public boolean isValid();

	public Set<RecyclingBitmapDrawable> getRelativeDrawable();
}
