/*
 * The reader's EPUB page (EpubWebView loads epub/epub.html and drives it through these global
 * functions). It renders the unzipped book with epub.js and answers through the "epub" bridge
 * (EpubJsImpl): onLoadComplete(tocJson), onLoadFailed(message), callCurrentPage(cfi, href,
 * progress), onParseComplete(locationsJson), callMenuCallback(text) and showToast(message).
 * Every argument from the Kotlin side arrives as a string.
 */
var book = null;
var rendition = null;
// Last known or last requested reading position (a CFI); refreshes display it again.
var position = null;
var currentLocation = null;
var locationsReady = false;
var loadDone = false;
var autoRefresh = true;
var refreshPending = false;

var theme = {
    paddingLeft: 0,
    paddingRight: 0,
    paddingTop: 0,
    paddingBottom: 0,
    lineSpacing: 0,
    partSpacing: 0,
    fontSize: 0,
    bold: false,
    fontColor: "",
    scrolledMode: false
};

function toInt(value) {
    var n = parseInt(value, 10);
    return isNaN(n) ? 0 : n;
}

function toBool(value) {
    return value === true || value === "true";
}

function bridge() {
    return window.epub || null;
}

function showToast(message) {
    if (bridge()) bridge().showToast(message);
}

/* ---------- theme ---------- */

// The text sizes and spacings come in dp, which are CSS px in the page. Line spacing is the
// space added between lines, paragraph spacing the space after a paragraph. The background stays
// transparent: the reader's own background view shows through the WebView.
function themeCss() {
    var css = "html, body { background: transparent !important; }\n";
    if (theme.fontColor) {
        css += "html, body, body * { color: " + theme.fontColor + " !important; }\n";
    }
    if (theme.fontSize > 0) {
        var lineHeight = (theme.fontSize * 1.2 + theme.lineSpacing) / theme.fontSize;
        // Set on the text blocks too, as books often size their paragraphs themselves; headings
        // keep their own sizes.
        css += "html, body, p, div, li, dd, dt, td, blockquote { font-size: " + theme.fontSize + "px !important; }\n";
        css += "body, body * { line-height: " + lineHeight.toFixed(2) + " !important; }\n";
    }
    if (theme.bold) {
        css += "body, body * { font-weight: bold !important; }\n";
    }
    css += "p { margin-top: 0 !important; margin-bottom: " + theme.partSpacing + "px !important; }\n";
    return css;
}

function applyCss(contents) {
    contents.addStylesheetCss(themeCss(), "purereader");
}

function applyPaddingToViewer() {
    var viewer = document.getElementById("viewer");
    viewer.style.left = theme.paddingLeft + "px";
    viewer.style.right = theme.paddingRight + "px";
    viewer.style.top = theme.paddingTop + "px";
    viewer.style.bottom = theme.paddingBottom + "px";
}

function flowName() {
    return theme.scrolledMode ? "scrolled-doc" : "paginated";
}

var refreshTimer = null;

// Applies the theme to the shown pages and lays them out again at the current position.
function scheduleRefresh() {
    if (refreshTimer) clearTimeout(refreshTimer);
    refreshTimer = setTimeout(function () {
        refreshTimer = null;
        refreshPage();
    }, 50);
}

function applyOptions(options) {
    if (!options) return;
    theme.paddingLeft = toInt(options.paddingLeft);
    theme.paddingRight = toInt(options.paddingRight);
    theme.paddingTop = toInt(options.paddingTop);
    theme.paddingBottom = toInt(options.paddingBottom);
    theme.lineSpacing = toInt(options.lineSpacing);
    theme.partSpacing = toInt(options.partSpacing);
    theme.fontSize = toInt(options.fontSize);
    theme.bold = toBool(options.bold);
    theme.fontColor = options.fontColor || "";
    theme.scrolledMode = toBool(options.scrolledMode);
    applyPaddingToViewer();
}

function setThemeConfig(paddingLeft, paddingRight, paddingTop, paddingBottom, lineSpacing,
                        partSpacing, fontSize, bold, fontColor, scrolledMode) {
    var wasScrolled = theme.scrolledMode;
    applyOptions({
        paddingLeft: paddingLeft, paddingRight: paddingRight,
        paddingTop: paddingTop, paddingBottom: paddingBottom,
        lineSpacing: lineSpacing, partSpacing: partSpacing,
        fontSize: fontSize, bold: bold, fontColor: fontColor, scrolledMode: scrolledMode
    });
    if (rendition && wasScrolled !== theme.scrolledMode) rendition.flow(flowName());
    scheduleRefresh();
}

function setPadding(left, right, top, bottom) {
    theme.paddingLeft = toInt(left);
    theme.paddingRight = toInt(right);
    theme.paddingTop = toInt(top);
    theme.paddingBottom = toInt(bottom);
    applyPaddingToViewer();
    scheduleRefresh();
}

function setLineSpace(space) {
    theme.lineSpacing = toInt(space);
    scheduleRefresh();
}

function setPartSpace(space) {
    theme.partSpacing = toInt(space);
    scheduleRefresh();
}

function setFontSize(size) {
    theme.fontSize = toInt(size);
    scheduleRefresh();
}

function setFontColor(color) {
    theme.fontColor = color || "";
    scheduleRefresh();
}

function setFontBold(bold) {
    theme.bold = toBool(bold);
    scheduleRefresh();
}

function setPageTurnMode(scrolled) {
    var value = toBool(scrolled);
    if (value === theme.scrolledMode) return;
    theme.scrolledMode = value;
    if (rendition) rendition.flow(flowName());
}

function refreshPage() {
    if (!rendition) return;
    rendition.getContents().forEach(applyCss);
    rendition.resize();
    if (position) rendition.display(position);
}

// While a menu is open the reader holds back the relayout that a window resize brings, and does
// it when the menu closes.
window.addEventListener("resize", function (event) {
    if (!autoRefresh) {
        refreshPending = true;
        event.stopImmediatePropagation();
    }
}, true);

function enableAutoRefresh() {
    autoRefresh = true;
    if (refreshPending) {
        refreshPending = false;
        scheduleRefresh();
    }
}

function disableAutoRefresh() {
    autoRefresh = false;
}

/* ---------- position ---------- */

function progressOf(location) {
    if (location.atEnd) return 1;
    if (locationsReady) {
        var p = book.locations.percentageFromCfi(location.start.cfi);
        if (p !== null && !isNaN(p)) return p;
    }
    // Until the locations are counted: the share of the spine before this page.
    var count = book.spine.length || 1;
    var shown = location.start.displayed || {page: 1, total: 1};
    var inSection = shown.total > 0 ? (shown.page - 1) / shown.total : 0;
    return Math.min(1, (location.start.index + inSection) / count);
}

function reportPosition() {
    var location = currentLocation;
    if (!location || !location.start || !bridge()) return;
    bridge().callCurrentPage(location.start.cfi, location.start.href, String(progressOf(location)));
}

// In scrolled mode epub.js turns whole chapters, so a page is a screen of scrolling there.
function scrollScreen(forward) {
    if (!theme.scrolledMode || !rendition.manager) return false;
    var box = rendition.manager.container;
    var canScroll = forward ? box.scrollTop + box.clientHeight < box.scrollHeight - 1 : box.scrollTop > 0;
    if (canScroll) box.scrollTop += forward ? box.clientHeight : -box.clientHeight;
    return canScroll;
}

function nextPage() {
    if (!rendition || scrollScreen(true)) return;
    if (currentLocation && currentLocation.atEnd) {
        showToast("已经是最后一页了");
        return;
    }
    rendition.next();
}

function prevPage() {
    if (!rendition || scrollScreen(false)) return;
    if (currentLocation && currentLocation.atStart) {
        showToast("已经是第一页了");
        return;
    }
    rendition.prev();
}

function gotoPageByCFI(cfi) {
    if (!rendition || !cfi || cfi === "_0") return;
    position = cfi;
    rendition.display(cfi).catch(function (e) {
        console.log("gotoPageByCFI: " + e);
        showToast("无法跳转到此位置");
    });
}

// The position the reader opens at (the saved one or a bookmark).
function setNowCFI(cfi) {
    gotoPageByCFI(cfi);
}

// Joins a TOC href (relative to the nav or ncx file) onto that file's folder, so that it is
// relative to the package file like the spine's hrefs.
function resolveHref(dir, href) {
    if (!href || /^[a-z]+:/i.test(href)) return href || "";
    var hash = "";
    var i = href.indexOf("#");
    if (i >= 0) {
        hash = href.substring(i);
        href = href.substring(0, i);
    }
    if (!href) return hash;
    var parts = (dir + href).split("/");
    var out = [];
    for (var k = 0; k < parts.length; k++) {
        if (parts[k] === "" || parts[k] === ".") continue;
        if (parts[k] === "..") out.pop(); else out.push(parts[k]);
    }
    return out.join("/") + hash;
}

function findSection(path) {
    var section = book.spine.get(path);
    if (section) return section;
    var bare = path.replace(/^(\.\.?\/)+/, "");
    try {
        bare = decodeURI(bare);
    } catch (e) {
        // keep it as it is
    }
    var found = null;
    book.spine.each(function (item) {
        if (found) return;
        var href = item.href;
        if (href === bare || href.endsWith("/" + bare) || bare.endsWith("/" + href)) found = item;
    });
    return found;
}

// A chapter of the TOC, by the href that onLoadComplete handed over.
function gotoPageByFilePath(path) {
    if (!rendition || !path) return;
    var hash = "";
    var i = path.indexOf("#");
    if (i >= 0) {
        hash = path.substring(i);
        path = path.substring(0, i);
    }
    var section = path ? findSection(path) : null;
    if (!section) {
        showToast("未找到此章节");
        return;
    }
    rendition.display(section.href + hash);
}

// progress: 0 to 100
function gotoProgress(progress) {
    if (!rendition) return;
    var fraction = Math.max(0, Math.min(1, toInt(progress) / 100));
    if (locationsReady) {
        var cfi = book.locations.cfiFromPercentage(fraction);
        if (cfi) {
            gotoPageByCFI(cfi);
            return;
        }
    }
    var index = Math.min(book.spine.length - 1, Math.floor(fraction * book.spine.length));
    var section = book.spine.get(index);
    if (section) rendition.display(section.href);
}

/* ---------- text menu ---------- */

function callMenuCallback() {
    var text = "";
    if (rendition) {
        rendition.getContents().forEach(function (contents) {
            var selection = contents.window && contents.window.getSelection();
            if (selection && selection.toString()) text = selection.toString();
        });
    }
    if (bridge()) bridge().callMenuCallback(text);
}

/* ---------- loading ---------- */

function fail(error) {
    if (loadDone) return;
    loadDone = true;
    var message = (error && error.message) ? error.message : String(error);
    console.log("EPUB load error: " + message);
    if (bridge()) bridge().onLoadFailed("书本加载失败：" + message);
}

function tocOf(items, dir) {
    var list = [];
    (items || []).forEach(function (item) {
        list.push({
            href: resolveHref(dir, item.href),
            label: item.label || "",
            subitems: tocOf(item.subitems, dir)
        });
    });
    return list;
}

// The locations (a JSON list of CFIs) give the progress of a page in the whole book. Counting
// them reads every chapter, so they are handed to onParseComplete to be kept, and passed back
// to onLoadBook on the next open.
function loadLocations(saved) {
    if (typeof saved === "string" && saved.charAt(0) === "[") {
        try {
            book.locations.load(saved);
            if (book.locations.length() > 0) {
                locationsReady = true;
                reportPosition();
                if (bridge()) bridge().onParseComplete("");
                return;
            }
        } catch (e) {
            console.log("saved locations unreadable: " + e);
        }
    }
    book.locations.generate(1600).then(function () {
        locationsReady = true;
        reportPosition();
        if (bridge()) bridge().onParseComplete(book.locations.save());
    }).catch(function (e) {
        console.log("locations error: " + e);
    });
}

// filePath: the book's package file (content.opf) in its unzipped folder, as a file URL.
// cfiData: the locations that onParseComplete gave last time, or "_0".
// dataJson: the theme (paddingLeft, paddingRight, paddingTop, paddingBottom, lineSpacing,
// partSpacing, fontSize, bold, fontColor, scrolledMode).
function onLoadBook(filePath, cfiData, dataJson) {
    try {
        applyOptions(JSON.parse(dataJson));
    } catch (e) {
        console.log("theme options unreadable: " + e);
    }
    loadDone = false;
    locationsReady = false;
    try {
        book = ePub(String(filePath).replace(/^file:\/\/\/+/, "file:///"));
        rendition = book.renderTo("viewer", {
            width: "100%",
            height: "100%",
            spread: "none",
            flow: flowName()
        });
    } catch (e) {
        fail(e);
        return;
    }
    rendition.hooks.content.register(applyCss);
    rendition.on("relocated", function (location) {
        currentLocation = location;
        position = location.start.cfi;
        reportPosition();
    });
    book.on("openFailed", fail);
    rendition.display().then(function () {
        return book.loaded.navigation;
    }).then(function (navigation) {
        if (loadDone) return;
        loadDone = true;
        var navPath = book.packaging.navPath || book.packaging.ncxPath || "";
        var dir = navPath.lastIndexOf("/") >= 0 ? navPath.substring(0, navPath.lastIndexOf("/") + 1) : "";
        var toc = tocOf(navigation ? navigation.toc : [], dir);
        if (bridge()) bridge().onLoadComplete(JSON.stringify({toc: toc}));
        loadLocations(cfiData);
    }).catch(fail);
}
