/*
 * Shows the service agreement on YinsiActivity's page by overriding its title and text.
 */
package com.vallavan.rdskj.ui.yinsi

class FuWuActivity : YinsiActivity() {
    override val pageTitle = "服务协议"
    override val pageText = "这里是本应用的服务协议页面。"
}
