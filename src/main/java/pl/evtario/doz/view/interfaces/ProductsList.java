/*
 * Declares two callbacks, one to update the waiting state and one to update the cart.
 */
package pl.evtario.doz.view.interfaces;

public interface ProductsList {
    void updateWaiting();
    void updateCart();
}
