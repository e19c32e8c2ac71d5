/*
 * Body posted by isCloseShopCanCommit; the class declares no fields.
 */
package com.vallavan.rdskj.ui.new_shop_task.entity

class IsShopCloseCanCommitBean
