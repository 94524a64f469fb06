// Replacement for LitePal's model base class, which no registry here serves: save() inserts the
// object's String fields as a new row of its class's table (see org.litepal.LitePal).
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Each call inserts a new row. Returns false if the insert failed. */
    public boolean save() {
        return LitePal.insert(this) != -1;
    }
}
