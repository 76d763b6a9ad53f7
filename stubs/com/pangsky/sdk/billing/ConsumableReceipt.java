// Stand-in for the publisher's receipt of a purchase to consume (billing is not rebuilt here):
// product ids mapped to their order ids.
package com.pangsky.sdk.billing;

import java.util.HashMap;

public class ConsumableReceipt extends HashMap<String, String> {
}
