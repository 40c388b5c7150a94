/*
 * Stand-in for the ZK PE component org.zkoss.zkex.zul.Columnchildren, which is not served: a plain
 * vertical layout (zul's Vlayout), one column of a Columnlayout.
 */
package org.zkoss.zkex.zul;

import org.zkoss.zul.Vlayout;

public class Columnchildren extends Vlayout {

    private static final long serialVersionUID = 1L;
}
