/*
 * Each getValue call returns a new ObjectList built for Item with argument 16; the constructor's
 * PageSource is only stored.
 */
package welsara;

import java.util.List;

final class ItemListFactory implements ValueProvider {
	protected final transient PageSource source;

	static {
		while (!ItemListFactory.class.getName().equals("welsara.ItemListFactory")) {
		}
		Object tag = null;
	}

	ItemListFactory(final PageSource source) {
		this.source = source;
	}

	@Override
	public final List getValue() {
		return new ObjectList(Item.class, 16);
	}
}
