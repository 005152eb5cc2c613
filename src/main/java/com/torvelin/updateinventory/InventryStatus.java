/*
 * Gson target for the inventory update reply. UpdateInventory toasts its Description.
 */
package com.torvelin.updateinventory;

public class InventryStatus {
	public String status;
	public String Description;
}
