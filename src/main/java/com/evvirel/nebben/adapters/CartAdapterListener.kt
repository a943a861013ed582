/*
 * Receives quantity-change requests from cart rows, plus a request to refresh the total.
 */
package com.evvirel.nebben.adapters

interface CartAdapterListener {

    fun changeQty(id: Int, position: Int, newQty: Int)

    fun updateTotal()
}
