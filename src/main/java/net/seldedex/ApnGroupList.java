/*
 * Loads the telephony APN group rows, ordered by _id ascending, into parallel name and type arrays
 * when the object is constructed. Index i in both arrays refers to the same row. The getters
 * return null, or 0 for the count, when nothing was loaded or an index is past the end.
 */
package net.seldedex;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ApnGroupList
{
    protected Context context = null;
    protected String[] names = null;
    protected String[] types = null;

    /**
     * Only the name and type columns are fetched, and the visible column is declared but left out
     * of the projection.
     */
    protected static final class ApnGroupColumns
    {
        // Hold the content uri of the APN provider
        public static final Uri contentUri = Uri.parse("content://telephony/apgroups");

        // Fetch columns
        public static final String nameColumn = "name";
        public static final String typeColumn = "type";
        public static final String visibleColumn = "visible";

        // Column sort order
        public static final String sortOrder = "_id ASC";
    } // end class ApnGroupColumns

    public ApnGroupList(Context context)
    {
        this.context = context;
        this.load();
    }

    public String getType(int index)
    {
        return (null != this.types && index < this.types.length) ? this.types[index] : null;
    }

    public String[] getNames()
    {
        return this.names;
    }

    protected void load()
    {
        // Column 0 is name and column 1 is type, following the projection order that the loop
        // below relies on.
        Cursor cursor = this.context.getContentResolver().query(ApnGroupColumns.contentUri, new String[]{ApnGroupColumns.nameColumn, ApnGroupColumns.typeColumn}, null, null, ApnGroupColumns.sortOrder);
        // A null cursor leaves both arrays null, which getCount reports as 0.
        if (null == cursor)
        {
            return;
        }
        int count = cursor.getCount();
        this.names = new String[count];
        this.types = new String[count];
        try
        {
            int i = 0;
            while (cursor.moveToNext())
            {
                this.names[i] = cursor.getString(0);
                this.types[i] = cursor.getString(1);
                i++;
            }
        }
        finally
        {
            // Close the cursor
            cursor.close();
        }
    }

    public String[] getTypes()
    {
        return this.types;
    }

    public int getCount()
    {
        return null == this.names ? 0 : this.names.length;
    }

    public String getName(int index)
    {
        return (null != this.names && index < this.names.length) ? this.names[index] : null;
    }
} // end class ApnGroupList
