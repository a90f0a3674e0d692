/*
 * Loads every row of the telephony carriers provider once, in the constructor, into parallel
 * arrays where index i in each array describes the same APN row. The indexed getters return null,
 * or -1 for numbers, when the index is past the end or nothing was loaded. The array getters hand
 * out the arrays themselves. ApnRequester picks a row by index and passes its id to
 * NetworkSwitcher, which queries the same provider by that id.
 */
package net.seldedex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class ApnCarrierList
{
    protected Context context = null;
    /**
     * These parallel arrays are filled by load, and all of them stay null if the provider query
     * returns null, in which case getCount is 0.
     */
    protected int[] ids = null;
    protected String[] names = null;
    protected String[] apns = null;
    protected String[] types = null;
    protected String[] proxies = null;
    protected int[] ports = null;

    /**
     * Holds the provider URI and column names. load fetches only the first six columns, and
     * NetworkSwitcher uses the URI and the id and type columns for its own query.
     */
    protected static final class ApnCarrierColumns
    {
        // Hold the content uri of the APN provider
        public static final Uri contentUri = Uri.parse("content://telephony/carriers");

        // Fetch columns
        public static final String idColumn = "_id";
        public static final String nameColumn = "name";
        public static final String apnColumn = "apn";
        public static final String typeColumn = "type";
        public static final String proxyColumn = "proxy";
        public static final String portColumn = "port";

        public static final String mnc = "mnc";
        public static final String mcc = "mcc";
        public static final String numeric = "numeric";
        public static final String server = "server";
        public static final String user = "user";
        public static final String password = "password";
        public static final String mmsproxy = "mmsproxy";
        public static final String mmsport = "mmsport";
        public static final String mmsc = "mmsc";
        public static final String current = "current";
        public static final String preloaded = "preloaded";
        public static final String visible = "visible";
        // Column sort order
        public static final String nameSortOrder = "name ASC";
    } // end class ApnCarrierColumns

    public ApnCarrierList(Context context)
    {
        this.context = context;
        this.load();
    }

    public int getCount()
    {
        // The length of names is the cursor's row count at load time.
        return null == this.names ? 0 : this.names.length;
    }

    public String getName(int index)
    {
        return (null != this.names && index < this.names.length) ? this.names[index] : null;
    }

    public int getId(int index)
    {
        // A result of -1 also marks a missing row for NetworkSwitcher.connectApn, which then
        // returns false without querying.
        return (null != this.ids && index < this.ids.length) ? this.ids[index] : -1;
    }

    public String[] getTypes()
    {
        return this.types;
    }

    public String getApn(int index)
    {
        return (null != this.apns && index < this.apns.length) ? this.apns[index] : null;
    }

    public String[] getApns()
    {
        return this.apns;
    }

    public String getType(int index)
    {
        return (null != this.types && index < this.types.length) ? this.types[index] : null;
    }

    public String[] getNames()
    {
        return this.names;
    }

    public String getProxy(int index)
    {
        return (null != this.proxies && index < this.proxies.length) ? this.proxies[index] : null;
    }

    protected void load()
    {
        // Rows come back sorted by the type column, and the column order in this projection sets
        // the indexes 0 to 5 read below.
        Cursor cursor = this.context.getContentResolver().query(ApnCarrierColumns.contentUri,
                new String[] {ApnCarrierColumns.idColumn,
                        ApnCarrierColumns.nameColumn,
                        ApnCarrierColumns.apnColumn,
                        ApnCarrierColumns.typeColumn,
                        ApnCarrierColumns.proxyColumn,
                        ApnCarrierColumns.portColumn},
                null, null, ApnCarrierColumns.typeColumn);
        if (null == cursor)
        {
            return;
        }
        // The arrays are sized from the row count before iterating, so each row read lands at its
        // own index i.
        int count = cursor.getCount();
        this.ids = new int[count];
        this.names = new String[count];
        this.apns = new String[count];
        this.types = new String[count];
        this.proxies = new String[count];
        this.ports = new int[count];
        try
        {
            int i = 0;
            while (cursor.moveToNext())
            {
                this.ids[i] = cursor.getInt(0);
                this.names[i] = cursor.getString(1);
                this.apns[i] = cursor.getString(2);
                this.types[i] = cursor.getString(3);
                this.proxies[i] = cursor.getString(4);
                this.ports[i] = cursor.getInt(5);
                Log.d("TEST",this.names[i]+"; "+this.apns[i]+"; "+this.types[i]);

                i++;
            }
        }
        finally
        {
            // Close the cursor
            cursor.close();
        }
    }

    public int getPort(int index)
    {
        // Uses the same bounds rule as the other indexed getters, returning -1 when nothing was
        // loaded or the index is past the end.
        return null == this.ports ? -1 : (index < this.ports.length ? this.ports[index] : -1);
    }

    public int[] getIds()
    {
        return this.ids;
    }

} // end class ApnCarrierList
