package com.torvelin.closeshift;

import java.util.List;

/**
 * Gson target of ViewSkipedBox.aspx and ViewEmptyBox.aspx: the box numbers.
 */
public class ViewEmptyBox {
	public List<String> BoxList;
}
