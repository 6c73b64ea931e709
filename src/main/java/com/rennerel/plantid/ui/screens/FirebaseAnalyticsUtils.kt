/*
 * Groups analytics event names as compile-time String constants. The value of each constant is
 * exactly the same text as its name, so the name used in code and the logged event always match.
 */
package com.rennerel.plantid.ui.screens

/**
 * Analytics event names of the alternative plant page.
 */
object FirebaseAnalyticsUtils {
    const val plantviewalternatisplantinfobackbtn = "plantviewalternatisplantinfobackbtn"
    const val indentifyalternatisplantinfosharebtn = "indentifyalternatisplantinfosharebtn"
    const val plantviewaltplantinfoaddtogardenbtn = "plantviewaltplantinfoaddtogardenbtn"
    const val plantviewaltplantinfosunlightcheckbtn = "plantviewaltplantinfosunlightcheckbtn"
    const val plantviewaltplantinfoaddtogardenfoldernamebtn = "plantviewaltplantinfoaddtogardenfoldernamebtn"
}
