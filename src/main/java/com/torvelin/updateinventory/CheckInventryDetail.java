/*
 * Gson target for the ticket lookup reply: a status string plus a TicketInfo list whose entries
 * hold every field as a string.
 */
package com.torvelin.updateinventory;

import java.util.List;

public class CheckInventryDetail {
    public String status;

    public List<InventryDetail> TicketInfo;

    public class InventryDetail {
        public String TicketInventoryId;
        public String TicketId;
        public String TicketName;
        public String Value;
        public String PackNo;
        public String MaxNo;
        public String ExpDate;
    }
}
