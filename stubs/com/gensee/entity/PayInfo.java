/*
 * Stand-in for the Gensee SDK (not served by any registry): the payment a reward leads to: the
 * reward's money, comment and description.
 */
package com.gensee.entity;

public class PayInfo extends Reward {
}
