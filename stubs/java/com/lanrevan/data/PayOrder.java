// Stand-in for the LanreVan payment SDK's PayOrder (not served here): the base type of an order (see Billing).
package com.lanrevan.data;

public class PayOrder {
}
