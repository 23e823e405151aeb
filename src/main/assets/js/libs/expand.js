/*
 * expand.js: injected by the app into every page its web views show
 * (WebHelper.readAssetScript("libs/expand") when a page starts loading).
 *
 * The page calls the Java bridge that the web view adds as window.client; the app calls global
 * functions of the page with "javascript:name(args);": onInitialize(fontSizeMode, themeColor,
 * night) once the page has loaded, and chooseSingleFileCallback / chooseMultiFileCallback /
 * chooseSingleImageCallback / chooseMultiImageCallback with the picked path(s), several paths
 * joined by "|". This script gives those functions a default where the page has none, so no call
 * from the app fails.
 */
(function () {
    if (typeof window.onInitialize !== 'function') {
        // Default: apply the app's font size mode, theme colour and night mode to the page.
        window.onInitialize = function (fontSizeMode, themeColor, night) {
            var root = document.documentElement;
            root.setAttribute('data-font-size-mode', String(fontSizeMode));
            root.setAttribute('data-night', String(night));
            if (themeColor) root.style.setProperty('--theme-color', String(themeColor));
            if (String(night) === 'true') {
                root.style.backgroundColor = '#212121';
                root.style.color = '#E0E0E0';
            }
        };
    }

    ['chooseSingleFileCallback', 'chooseMultiFileCallback', 'chooseSingleImageCallback',
        'chooseMultiImageCallback'].forEach(function (name) {
        if (typeof window[name] !== 'function') window[name] = function () {};
    });
})();
