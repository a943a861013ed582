/*
 * Holds one flavor name, empty by default, carried by GetFlavorByCode.
 */
package com.evvirel.nebben.ws

data class Flavor(val name:String = "")
