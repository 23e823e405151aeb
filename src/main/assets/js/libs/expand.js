/*
 * expand.js: injected by the app into every page its web views show
 * (WebHelper.readAssetScript("libs/expand") when a page starts loading).
 *
 * The app talks to the page in two ways:
 *  - the page calls the Java bridge that the web view adds as window.client
 *    (showToast, chooseSingleFile, chooseFiles, chooseSingleImage, chooseImages, ...);
 *  - the app calls global functions of the page with "javascript:name(args);":
 *    onInitialize(fontSizeMode, themeColor, night) once the page has loaded, and
 *    chooseSingleFileCallback / chooseMultiFileCallback / chooseSingleImageCallback /
 *    chooseMultiImageCallback with the picked path(s), several paths joined by "|".
 *
 * This script gives those global functions a default where the page has none, so no call from
 * the app fails, and adds window.pure: promise forms of the pickers and a call helper.
 */
(function () {
    if (window.pure && window.pure.expanded) return;

    var client = window.client;
    var pending = {};

    function settle(name, value) {
        var waiting = pending[name] || [];
        pending[name] = [];
        waiting.forEach(function (resolve) { resolve(value); });
    }

    function splitPaths(value) {
        return value ? String(value).split('|') : [];
    }

    // Wraps the page's own callback (if any) so both the page and a waiting promise get the result.
    function hook(name, convert) {
        var own = typeof window[name] === 'function' ? window[name] : null;
        window[name] = function (value) {
            if (own) own.apply(window, arguments);
            settle(name, convert ? convert(value) : value);
        };
    }

    hook('chooseSingleFileCallback');
    hook('chooseMultiFileCallback', splitPaths);
    hook('chooseSingleImageCallback');
    hook('chooseMultiImageCallback', splitPaths);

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

    function wait(callbackName, start) {
        return new Promise(function (resolve, reject) {
            if (!client) { reject(new Error('no app bridge')); return; }
            (pending[callbackName] = pending[callbackName] || []).push(resolve);
            start();
        });
    }

    window.pure = {
        expanded: true,
        available: !!client,
        // Calls a bridge method by name; returns its result, or undefined without the bridge.
        call: function (method) {
            if (!client || typeof client[method] !== 'function') return undefined;
            return client[method].apply(client, Array.prototype.slice.call(arguments, 1));
        },
        chooseSingleFile: function (suffix) {
            return wait('chooseSingleFileCallback', function () { client.chooseSingleFile(suffix || 'ALL'); });
        },
        chooseFiles: function (suffix) {
            return wait('chooseMultiFileCallback', function () { client.chooseFiles(suffix || 'ALL'); });
        },
        chooseSingleImage: function () {
            return wait('chooseSingleImageCallback', function () { client.chooseSingleImage(); });
        },
        chooseImages: function (maxCount) {
            return wait('chooseMultiImageCallback', function () { client.chooseImages(String(maxCount || 9)); });
        }
    };
})();
