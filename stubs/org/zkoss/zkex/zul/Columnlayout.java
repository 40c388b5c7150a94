/*
 * Stand-in for the ZK PE component org.zkoss.zkex.zul.Columnlayout, which is not served: a plain
 * horizontal layout (zul's Hlayout) holding Columnchildren side by side.
 */
package org.zkoss.zkex.zul;

import org.zkoss.zul.Hlayout;

public class Columnlayout extends Hlayout {

    private static final long serialVersionUID = 1L;
}
