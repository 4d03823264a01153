// Stand-in for NetEase IM UIKit (chat screens, not rebuilt): the one-to-one chat customisation.
package cn.melmevex.uikit.business.session.viewholder;

import cn.melmevex.uikit.api.model.session.SessionCustomization;

public final class SessionHelper {

    private SessionHelper() {
    }

    public static SessionCustomization getMyP2pCustomization() {
        return new SessionCustomization();
    }
}
