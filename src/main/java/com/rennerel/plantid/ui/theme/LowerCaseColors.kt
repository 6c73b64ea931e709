package com.rennerel.plantid.ui.theme

/**
 * Lower-case spellings some screens import; each is the upper-case colour of the same hex. They
 * live in their own file because on the JVM their getters would clash with the upper-case ones.
 */
val c_207B24 = C_207B24
val c_2A2A2A = C_2A2A2A
val c_3C3C3C = C_3C3C3C
val c_3E3E3E = C_3E3E3E
val c_444444 = C_444444
val c_5CB734 = C_5CB734
val c_7C7C7C = C_7C7C7C
val c_7E7E7E = C_7E7E7E
val c_DADADA = C_DADADA
val c_F1F1F1 = C_F1F1F1
val c_F6F6F6 = C_F6F6F6
