/*
 * Reduces a cart reply to one item count for an IntListener by summing the quantities, and reports
 * zero on error instead of failing.
 */
package com.evvirel.nebben.ws

class CartNumListener(private val listener: IntListener): CartDataResponseListener{
    override fun onOk(items: List<CartItemResponse>, subtotal: String, cookie: String) {
        if(items.isNotEmpty()){
            var qty = 0
            items.forEach { qty += it.qty }
            listener.onOk(qty)
        }else{
            listener.onOk(0)
        }
    }

    override fun onError(msg: String) {
        listener.onOk(0)
    }
}
