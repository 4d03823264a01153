// Stand-in for NetEase IM UIKit (chat screens, not rebuilt): a session screen's customisation, here empty.
package cn.melmevex.uikit.api.model.session;

public class SessionCustomization {
}
