/* Stand-in for the publisher's ad data (not served by any registry): a native ad's text and image URLs. */
package sdk.game.ads;

import android.util.Log;
import android.view.View;

import java.util.List;

public class AdData {
    private final NativeAd nativeAd;

    public AdData(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void reportClick(View view) {
        Log.i("AdData", "reportClick " + (nativeAd != null ? nativeAd.getTitle() : null));
    }

    public static class NativeAd {
        private final String title;
        private final String desc;
        private final List<AdFile> imgFiles;
        private final List<AdFile> iconFiles;
        private final AdFile logoFile;

        public NativeAd(String title, String desc, List<AdFile> imgFiles, List<AdFile> iconFiles, AdFile logoFile) {
            this.title = title;
            this.desc = desc;
            this.imgFiles = imgFiles;
            this.iconFiles = iconFiles;
            this.logoFile = logoFile;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public List<AdFile> getImgFiles() {
            return imgFiles;
        }

        public List<AdFile> getIconFiles() {
            return iconFiles;
        }

        public AdFile getLogoFile() {
            return logoFile;
        }
    }

    public static class AdFile {
        private final String url;

        public AdFile(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
