/*
 * Holds a table of named int values: each public static int field names one value, and the static
 * initializer below sets every field once, in the same order the fields are declared. The class
 * itself never reads or computes these values, so they matter only to code that looks them up by
 * field name. Declaration order is case-sensitive character order, which puts uppercase before
 * lowercase. The assigned numbers rise strictly along that order, so no two fields share a value,
 * but they do not step by one.
 */
package attr;

/**
 * Abstract and made only of static members, so it cannot be instantiated itself and every use is a
 * static field read.
 */
public abstract class AttrIds {
  /**
   * These fields are not final, so readers fetch the current value at run time instead of a copy
   * folded in at compile time, and any code can overwrite a value after initialization. Java runs
   * the static block before the first outside read, so outside code sees the assigned number
   * rather than the default 0.
   */
  public static int actionBarDivider;

  public static int actionBarItemBackground;

  public static int actionBarPopupTheme;

  public static int actionBarSize;

  public static int actionBarSplitStyle;

  public static int actionBarStyle;

  public static int actionBarTabBarStyle;

  public static int actionBarTabStyle;

  public static int actionBarTabTextStyle;

  public static int actionBarTheme;

  public static int actionBarWidgetTheme;

  public static int actionButtonStyle;

  public static int actionDropDownStyle;

  public static int actionLayout;

  public static int actionMenuTextAppearance;

  public static int actionMenuTextColor;

  public static int actionModeBackground;

  public static int actionModeCloseButtonStyle;

  public static int actionModeCloseContentDescription;

  public static int actionModeCloseDrawable;

  public static int actionModeCopyDrawable;

  public static int actionModeCutDrawable;

  public static int actionModeFindDrawable;

  public static int actionModePasteDrawable;

  public static int actionModePopupWindowStyle;

  public static int actionModeSelectAllDrawable;

  public static int actionModeShareDrawable;

  public static int actionModeSplitBackground;

  public static int actionModeStyle;

  public static int actionModeTheme;

  public static int actionModeWebSearchDrawable;

  public static int actionOverflowButtonStyle;

  public static int actionOverflowMenuStyle;

  public static int actionProviderClass;

  public static int actionViewClass;

  public static int activityChooserViewStyle;

  public static int alertDialogButtonGroupStyle;

  public static int alertDialogCenterButtons;

  public static int alertDialogStyle;

  public static int alertDialogTheme;

  public static int allowStacking;

  public static int alphabeticModifiers;

  public static int arrowHeadLength;

  public static int arrowShaftLength;

  public static int autoCompleteTextViewStyle;

  public static int autoSizeMaxTextSize;

  public static int autoSizeMinTextSize;

  public static int autoSizePresetSizes;

  public static int autoSizeStepGranularity;

  public static int autoSizeTextType;

  public static int background;

  public static int backgroundSplit;

  public static int backgroundStacked;

  public static int backgroundTint;

  public static int backgroundTintMode;

  public static int barLength;

  public static int borderlessButtonStyle;

  public static int buttonBarButtonStyle;

  public static int buttonBarNegativeButtonStyle;

  public static int buttonBarNeutralButtonStyle;

  public static int buttonBarPositiveButtonStyle;

  public static int buttonBarStyle;

  public static int buttonCompat;

  public static int buttonGravity;

  public static int buttonIconDimen;

  public static int buttonPanelSideLayout;

  public static int buttonStyle;

  public static int buttonStyleSmall;

  public static int buttonTint;

  public static int buttonTintMode;

  public static int checkMarkCompat;

  public static int checkMarkTint;

  public static int checkMarkTintMode;

  public static int checkboxStyle;

  public static int checkedTextViewStyle;

  public static int closeIcon;

  public static int closeItemLayout;

  public static int collapseContentDescription;

  public static int collapseIcon;

  public static int color;

  public static int colorAccent;

  public static int colorBackgroundFloating;

  public static int colorButtonNormal;

  public static int colorControlActivated;

  public static int colorControlHighlight;

  public static int colorControlNormal;

  public static int colorError;

  public static int colorPrimary;

  public static int colorPrimaryDark;

  public static int colorSwitchThumbNormal;

  public static int commitIcon;

  public static int contentDescription;

  public static int contentInsetEnd;

  public static int contentInsetEndWithActions;

  public static int contentInsetLeft;

  public static int contentInsetRight;

  public static int contentInsetStart;

  public static int contentInsetStartWithNavigation;

  public static int controlBackground;

  public static int customNavigationLayout;

  public static int defaultQueryHint;

  public static int dialogCornerRadius;

  public static int dialogPreferredPadding;

  public static int dialogTheme;

  public static int displayOptions;

  public static int divider;

  public static int dividerHorizontal;

  public static int dividerPadding;

  public static int dividerVertical;

  public static int drawableBottomCompat;

  public static int drawableEndCompat;

  public static int drawableLeftCompat;

  public static int drawableRightCompat;

  public static int drawableSize;

  public static int drawableStartCompat;

  public static int drawableTint;

  public static int drawableTintMode;

  public static int drawableTopCompat;

  public static int drawerArrowStyle;

  public static int dropDownListViewStyle;

  public static int dropdownListPreferredItemHeight;

  public static int editTextBackground;

  public static int editTextColor;

  public static int editTextStyle;

  public static int elevation;

  public static int emojiCompatEnabled;

  public static int expandActivityOverflowButtonDrawable;

  public static int firstBaselineToTopHeight;

  public static int fontFamily;

  public static int fontVariationSettings;

  public static int gapBetweenBars;

  public static int goIcon;

  public static int height;

  public static int hideOnContentScroll;

  public static int homeAsUpIndicator;

  public static int homeLayout;

  public static int icon;

  public static int iconTint;

  public static int iconTintMode;

  public static int iconifiedByDefault;

  public static int imageButtonStyle;

  public static int indeterminateProgressStyle;

  public static int initialActivityCount;

  public static int isLightTheme;

  public static int itemPadding;

  public static int lastBaselineToBottomHeight;

  public static int layout;

  public static int lineHeight;

  public static int listChoiceBackgroundIndicator;

  public static int listChoiceIndicatorMultipleAnimated;

  public static int listChoiceIndicatorSingleAnimated;

  public static int listDividerAlertDialog;

  public static int listItemLayout;

  public static int listLayout;

  public static int listMenuViewStyle;

  public static int listPopupWindowStyle;

  public static int listPreferredItemHeight;

  public static int listPreferredItemHeightLarge;

  public static int listPreferredItemHeightSmall;

  public static int listPreferredItemPaddingEnd;

  public static int listPreferredItemPaddingLeft;

  public static int listPreferredItemPaddingRight;

  public static int listPreferredItemPaddingStart;

  public static int logo;

  public static int logoDescription;

  public static int maxButtonHeight;

  public static int measureWithLargestChild;

  public static int menu;

  public static int multiChoiceItemLayout;

  public static int navigationContentDescription;

  public static int navigationIcon;

  public static int navigationMode;

  public static int numericModifiers;

  public static int overlapAnchor;

  public static int paddingBottomNoButtons;

  public static int paddingEnd;

  public static int paddingStart;

  public static int paddingTopNoTitle;

  public static int panelBackground;

  public static int panelMenuListTheme;

  public static int panelMenuListWidth;

  public static int popupMenuStyle;

  public static int popupTheme;

  public static int popupWindowStyle;

  public static int preserveIconSpacing;

  public static int progressBarPadding;

  public static int progressBarStyle;

  public static int queryBackground;

  public static int queryHint;

  public static int radioButtonStyle;

  public static int ratingBarStyle;

  public static int ratingBarStyleIndicator;

  public static int ratingBarStyleSmall;

  public static int searchHintIcon;

  public static int searchIcon;

  public static int searchViewStyle;

  public static int seekBarStyle;

  public static int selectableItemBackground;

  public static int selectableItemBackgroundBorderless;

  public static int showAsAction;

  public static int showDividers;

  public static int showText;

  public static int showTitle;

  public static int singleChoiceItemLayout;

  public static int spinBars;

  public static int spinnerDropDownItemStyle;

  public static int spinnerStyle;

  public static int splitTrack;

  public static int srcCompat;

  public static int state_above_anchor;

  public static int subMenuArrow;

  public static int submitBackground;

  public static int subtitle;

  public static int subtitleTextAppearance;

  public static int subtitleTextColor;

  public static int subtitleTextStyle;

  public static int suggestionRowLayout;

  public static int switchMinWidth;

  public static int switchPadding;

  public static int switchStyle;

  public static int switchTextAppearance;

  public static int textAllCaps;

  public static int textAppearanceLargePopupMenu;

  public static int textAppearanceListItem;

  public static int textAppearanceListItemSecondary;

  public static int textAppearanceListItemSmall;

  public static int textAppearancePopupMenuHeader;

  public static int textAppearanceSearchResultSubtitle;

  public static int textAppearanceSearchResultTitle;

  public static int textAppearanceSmallPopupMenu;

  public static int textColorAlertDialogListItem;

  public static int textColorSearchUrl;

  public static int textLocale;

  public static int theme;

  public static int thickness;

  public static int thumbTextPadding;

  public static int thumbTint;

  public static int thumbTintMode;

  public static int tickMark;

  public static int tickMarkTint;

  public static int tickMarkTintMode;

  public static int tint;

  public static int tintMode;

  public static int title;

  public static int titleMargin;

  public static int titleMarginBottom;

  public static int titleMarginEnd;

  public static int titleMarginStart;

  public static int titleMarginTop;

  public static int titleMargins;

  public static int titleTextAppearance;

  public static int titleTextColor;

  public static int titleTextStyle;

  public static int toolbarNavigationButtonStyle;

  public static int toolbarStyle;

  public static int tooltipForegroundColor;

  public static int tooltipFrameBackground;

  public static int tooltipText;

  public static int track;

  public static int trackTint;

  public static int trackTintMode;

  public static int viewInflaterClass;

  public static int voiceIcon;

  public static int windowActionBar;

  public static int windowActionBarOverlay;

  public static int windowActionModeOverlay;

  public static int windowFixedHeightMajor;

  public static int windowFixedHeightMinor;

  public static int windowFixedWidthMajor;

  public static int windowFixedWidthMinor;

  public static int windowMinWidthMajor;

  public static int windowMinWidthMinor;

  public static int windowNoTitle;

  static {
    // The block mirrors the declaration list line for line. A new field needs both a declaration
    // above and an assignment here, or it reads as 0. Placing it in the same sorted position keeps
    // the rising order intact.
    actionBarDivider = 2130968583;
    actionBarItemBackground = 2130968584;
    actionBarPopupTheme = 2130968585;
    actionBarSize = 2130968586;
    actionBarSplitStyle = 2130968587;
    actionBarStyle = 2130968588;
    actionBarTabBarStyle = 2130968589;
    actionBarTabStyle = 2130968590;
    actionBarTabTextStyle = 2130968591;
    actionBarTheme = 2130968592;
    actionBarWidgetTheme = 2130968593;
    actionButtonStyle = 2130968594;
    actionDropDownStyle = 2130968595;
    actionLayout = 2130968596;
    actionMenuTextAppearance = 2130968597;
    actionMenuTextColor = 2130968598;
    actionModeBackground = 2130968599;
    actionModeCloseButtonStyle = 2130968600;
    actionModeCloseContentDescription = 2130968601;
    actionModeCloseDrawable = 2130968602;
    actionModeCopyDrawable = 2130968603;
    actionModeCutDrawable = 2130968604;
    actionModeFindDrawable = 2130968605;
    actionModePasteDrawable = 2130968606;
    actionModePopupWindowStyle = 2130968607;
    actionModeSelectAllDrawable = 2130968608;
    actionModeShareDrawable = 2130968609;
    actionModeSplitBackground = 2130968610;
    actionModeStyle = 2130968611;
    actionModeTheme = 2130968612;
    actionModeWebSearchDrawable = 2130968613;
    actionOverflowButtonStyle = 2130968614;
    actionOverflowMenuStyle = 2130968615;
    actionProviderClass = 2130968616;
    // Values leave gaps: actionProviderClass is 2130968616 and actionViewClass is 2130968618, with
    // nothing here taking 2130968617. Code must not assume that the next field equals the previous
    // one plus one.
    actionViewClass = 2130968618;
    activityChooserViewStyle = 2130968619;
    alertDialogButtonGroupStyle = 2130968620;
    alertDialogCenterButtons = 2130968621;
    alertDialogStyle = 2130968622;
    alertDialogTheme = 2130968623;
    allowStacking = 2130968624;
    // Here allowStacking's 2130968624 jumps to 2130968628 for alphabeticModifiers. Renumbering to
    // close such gaps would change what every reader of those fields gets.
    alphabeticModifiers = 2130968628;
    arrowHeadLength = 2130968635;
    arrowShaftLength = 2130968636;
    autoCompleteTextViewStyle = 2130968638;
    autoSizeMaxTextSize = 2130968639;
    autoSizeMinTextSize = 2130968640;
    autoSizePresetSizes = 2130968641;
    autoSizeStepGranularity = 2130968642;
    autoSizeTextType = 2130968643;
    background = 2130968645;
    backgroundSplit = 2130968652;
    backgroundStacked = 2130968653;
    backgroundTint = 2130968654;
    backgroundTintMode = 2130968655;
    barLength = 2130968662;
    borderlessButtonStyle = 2130968678;
    buttonBarButtonStyle = 2130968696;
    buttonBarNegativeButtonStyle = 2130968697;
    buttonBarNeutralButtonStyle = 2130968698;
    buttonBarPositiveButtonStyle = 2130968699;
    buttonBarStyle = 2130968700;
    buttonCompat = 2130968701;
    buttonGravity = 2130968702;
    buttonIconDimen = 2130968703;
    buttonPanelSideLayout = 2130968704;
    buttonStyle = 2130968706;
    buttonStyleSmall = 2130968707;
    buttonTint = 2130968708;
    buttonTintMode = 2130968709;
    // checkMarkCompat (2130968719) comes before checkboxStyle (2130968722) because uppercase 'M'
    // sorts before lowercase 'b'. Values follow that character order, not dictionary order.
    checkMarkCompat = 2130968719;
    checkMarkTint = 2130968720;
    checkMarkTintMode = 2130968721;
    checkboxStyle = 2130968722;
    checkedTextViewStyle = 2130968731;
    closeIcon = 2130968760;
    closeItemLayout = 2130968767;
    collapseContentDescription = 2130968768;
    collapseIcon = 2130968769;
    color = 2130968779;
    colorAccent = 2130968780;
    colorBackgroundFloating = 2130968781;
    colorButtonNormal = 2130968782;
    colorControlActivated = 2130968784;
    colorControlHighlight = 2130968785;
    colorControlNormal = 2130968786;
    colorError = 2130968787;
    colorPrimary = 2130968804;
    colorPrimaryDark = 2130968806;
    colorSwitchThumbNormal = 2130968817;
    commitIcon = 2130968820;
    contentDescription = 2130968828;
    contentInsetEnd = 2130968829;
    contentInsetEndWithActions = 2130968830;
    contentInsetLeft = 2130968831;
    contentInsetRight = 2130968832;
    contentInsetStart = 2130968833;
    contentInsetStartWithNavigation = 2130968834;
    controlBackground = 2130968845;
    customNavigationLayout = 2130968873;
    defaultQueryHint = 2130968889;
    dialogCornerRadius = 2130968895;
    dialogPreferredPadding = 2130968896;
    dialogTheme = 2130968897;
    displayOptions = 2130968898;
    divider = 2130968899;
    dividerHorizontal = 2130968901;
    dividerPadding = 2130968904;
    dividerVertical = 2130968906;
    drawableBottomCompat = 2130968911;
    drawableEndCompat = 2130968912;
    drawableLeftCompat = 2130968913;
    drawableRightCompat = 2130968914;
    drawableSize = 2130968915;
    drawableStartCompat = 2130968916;
    drawableTint = 2130968917;
    drawableTintMode = 2130968918;
    drawableTopCompat = 2130968919;
    drawerArrowStyle = 2130968920;
    // dropDownListViewStyle (2130968923) precedes dropdownListPreferredItemHeight (2130968924) for
    // the same reason: 'D' sorts before 'd'.
    dropDownListViewStyle = 2130968923;
    dropdownListPreferredItemHeight = 2130968924;
    editTextBackground = 2130968927;
    editTextColor = 2130968928;
    editTextStyle = 2130968929;
    elevation = 2130968930;
    emojiCompatEnabled = 2130968934;
    expandActivityOverflowButtonDrawable = 2130968952;
    firstBaselineToTopHeight = 2130968982;
    // The jump from firstBaselineToTopHeight at 2130968982 to fontFamily at 2130969013 is 31. Gaps
    // vary widely, so the distance between two values says nothing about how many fields lie
    // between them.
    fontFamily = 2130969013;
    fontVariationSettings = 2130969022;
    gapBetweenBars = 2130969027;
    goIcon = 2130969029;
    height = 2130969033;
    hideOnContentScroll = 2130969040;
    homeAsUpIndicator = 2130969046;
    homeLayout = 2130969047;
    icon = 2130969051;
    iconTint = 2130969057;
    iconTintMode = 2130969058;
    iconifiedByDefault = 2130969059;
    imageButtonStyle = 2130969062;
    indeterminateProgressStyle = 2130969065;
    initialActivityCount = 2130969072;
    isLightTheme = 2130969075;
    itemPadding = 2130969089;
    lastBaselineToBottomHeight = 2130969116;
    layout = 2130969117;
    lineHeight = 2130969192;
    listChoiceBackgroundIndicator = 2130969196;
    listChoiceIndicatorMultipleAnimated = 2130969197;
    listChoiceIndicatorSingleAnimated = 2130969198;
    listDividerAlertDialog = 2130969199;
    listItemLayout = 2130969200;
    listLayout = 2130969201;
    listMenuViewStyle = 2130969202;
    listPopupWindowStyle = 2130969203;
    listPreferredItemHeight = 2130969204;
    listPreferredItemHeightLarge = 2130969205;
    listPreferredItemHeightSmall = 2130969206;
    listPreferredItemPaddingEnd = 2130969207;
    listPreferredItemPaddingLeft = 2130969208;
    listPreferredItemPaddingRight = 2130969209;
    listPreferredItemPaddingStart = 2130969210;
    logo = 2130969211;
    logoDescription = 2130969212;
    maxButtonHeight = 2130969253;
    measureWithLargestChild = 2130969278;
    menu = 2130969279;
    multiChoiceItemLayout = 2130969313;
    navigationContentDescription = 2130969314;
    navigationIcon = 2130969315;
    navigationMode = 2130969317;
    numericModifiers = 2130969324;
    overlapAnchor = 2130969331;
    paddingBottomNoButtons = 2130969333;
    paddingEnd = 2130969335;
    paddingStart = 2130969338;
    paddingTopNoTitle = 2130969339;
    panelBackground = 2130969341;
    panelMenuListTheme = 2130969342;
    panelMenuListWidth = 2130969343;
    popupMenuStyle = 2130969368;
    popupTheme = 2130969369;
    popupWindowStyle = 2130969370;
    preserveIconSpacing = 2130969374;
    progressBarPadding = 2130969376;
    progressBarStyle = 2130969377;
    queryBackground = 2130969378;
    queryHint = 2130969379;
    radioButtonStyle = 2130969381;
    ratingBarStyle = 2130969383;
    ratingBarStyleIndicator = 2130969384;
    ratingBarStyleSmall = 2130969385;
    searchHintIcon = 2130969401;
    searchIcon = 2130969402;
    searchViewStyle = 2130969403;
    seekBarStyle = 2130969404;
    selectableItemBackground = 2130969405;
    selectableItemBackgroundBorderless = 2130969406;
    showAsAction = 2130969416;
    showDividers = 2130969418;
    showText = 2130969421;
    showTitle = 2130969422;
    singleChoiceItemLayout = 2130969424;
    spinBars = 2130969433;
    spinnerDropDownItemStyle = 2130969434;
    spinnerStyle = 2130969435;
    splitTrack = 2130969436;
    srcCompat = 2130969437;
    // The one underscored name keeps its sorted place: srcCompat 2130969437 < state_above_anchor
    // 2130969510 < subMenuArrow 2130969521.
    state_above_anchor = 2130969510;
    subMenuArrow = 2130969521;
    submitBackground = 2130969526;
    subtitle = 2130969527;
    subtitleTextAppearance = 2130969529;
    subtitleTextColor = 2130969530;
    subtitleTextStyle = 2130969531;
    suggestionRowLayout = 2130969535;
    switchMinWidth = 2130969536;
    switchPadding = 2130969537;
    switchStyle = 2130969538;
    switchTextAppearance = 2130969539;
    textAllCaps = 2130969572;
    textAppearanceLargePopupMenu = 2130969595;
    textAppearanceListItem = 2130969597;
    textAppearanceListItemSecondary = 2130969598;
    textAppearanceListItemSmall = 2130969599;
    textAppearancePopupMenuHeader = 2130969601;
    textAppearanceSearchResultSubtitle = 2130969602;
    textAppearanceSearchResultTitle = 2130969603;
    textAppearanceSmallPopupMenu = 2130969604;
    textColorAlertDialogListItem = 2130969610;
    textColorSearchUrl = 2130969613;
    textLocale = 2130969623;
    theme = 2130969627;
    thickness = 2130969629;
    thumbTextPadding = 2130969635;
    thumbTint = 2130969636;
    thumbTintMode = 2130969637;
    tickMark = 2130969641;
    tickMarkTint = 2130969642;
    tickMarkTintMode = 2130969643;
    tint = 2130969645;
    tintMode = 2130969646;
    title = 2130969647;
    titleMargin = 2130969651;
    titleMarginBottom = 2130969652;
    titleMarginEnd = 2130969653;
    titleMarginStart = 2130969654;
    titleMarginTop = 2130969655;
    // titleMargins follows titleMarginTop (2130969655 then 2130969656), since lowercase 's' sorts
    // after uppercase 'T'.
    titleMargins = 2130969656;
    titleTextAppearance = 2130969658;
    titleTextColor = 2130969659;
    titleTextStyle = 2130969660;
    toolbarNavigationButtonStyle = 2130969662;
    toolbarStyle = 2130969663;
    tooltipForegroundColor = 2130969665;
    tooltipFrameBackground = 2130969666;
    tooltipText = 2130969668;
    track = 2130969673;
    trackTint = 2130969680;
    trackTintMode = 2130969681;
    viewInflaterClass = 2130969696;
    voiceIcon = 2130969698;
    windowActionBar = 2130969707;
    windowActionBarOverlay = 2130969708;
    windowActionModeOverlay = 2130969709;
    windowFixedHeightMajor = 2130969710;
    windowFixedHeightMinor = 2130969711;
    windowFixedWidthMajor = 2130969712;
    windowFixedWidthMinor = 2130969713;
    windowMinWidthMajor = 2130969714;
    windowMinWidthMinor = 2130969715;
    // windowNoTitle is the last and largest value. The whole table spans 2130968583 to 2130969716,
    // a range of 1133, well below Integer.MAX_VALUE (2147483647), so every value is a positive
    // int.
    windowNoTitle = 2130969716;
  }
}
