package com.oppo.setupwizard;

public final class R {
    public static final class array {
        public static final int MX=0x7f050004;
        public static final int enable_ex_languages=0x7f050000;
        public static final int enable_mexico_ex_languages=0x7f050001;
        public static final int other=0x7f050005;
        public static final int special_locale_codes=0x7f050002;
        public static final int special_locale_names=0x7f050003;
    }
    public static final class attr {
        public static final int internalLayout=0x7f010008;
        public static final int internalMaxHeight=0x7f010005;
        public static final int internalMaxWidth=0x7f010007;
        public static final int internalMinHeight=0x7f010004;
        public static final int internalMinWidth=0x7f010006;
        public static final int selectionDivider=0x7f010001;
        public static final int selectionDividerHeight=0x7f010002;
        public static final int selectionDividersDistance=0x7f010003;
        public static final int solidColor=0x7f010000;
        public static final int virtualButtonPressedDrawable=0x7f010009;
    }
    public static final class color {
        public static final int white=0x7f040000;
    }
    public static final class dimen {
        public static final int wizard_button_margin=0x7f060001;
        public static final int wizard_button_width=0x7f060000;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int lauguae_select_bg=0x7f020001;
        public static final int logo=0x7f020002;
        public static final int wizard_background=0x7f020003;
        public static final int wizard_btn_emergencycall=0x7f020004;
        public static final int wizard_btn_left=0x7f020005;
        public static final int wizard_btn_right=0x7f020006;
    }
    public static final class id {
        public static final int action_emergencycall=0x7f0b0008;
        public static final int action_next=0x7f0b0009;
        public static final int decrement=0x7f0b0007;
        public static final int increment=0x7f0b0005;
        public static final int language_text_coloros=0x7f0b0002;
        public static final int language_text_welcome=0x7f0b0001;
        public static final int locale=0x7f0b0004;
        public static final int locale_list=0x7f0b0003;
        public static final int numberpicker_input=0x7f0b0006;
        public static final int oppo_option_menu_bar=0x7f0b0000;
    }
    public static final class integer {
        public static final int local_picker_items=0x7f070000;
    }
    public static final class layout {
        public static final int activity_welcome_page=0x7f030000;
        public static final int locale_picker_item=0x7f030001;
        public static final int number_picker=0x7f030002;
        public static final int number_picker_with_selector_wheel=0x7f030003;
    }
    public static final class menu {
        public static final int menu_main=0x7f0a0000;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int language_welcome=0x7f080001;
        public static final int wizard_next=0x7f080002;
    }
    public static final class style {
        public static final int MyNumberPickerInputText=0x7f090001;
        public static final int MyNumberPickerStyle=0x7f090002;
        public static final int SetupWizardSpinnerItem=0x7f090000;
    }
    public static final class styleable {
        public static final int[] NumberPicker={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009
        };
        public static final int NumberPicker_internalLayout=8;
        public static final int NumberPicker_internalMaxHeight=5;
        public static final int NumberPicker_internalMaxWidth=7;
        public static final int NumberPicker_internalMinHeight=4;
        public static final int NumberPicker_internalMinWidth=6;
        public static final int NumberPicker_selectionDivider=1;
        public static final int NumberPicker_selectionDividerHeight=2;
        public static final int NumberPicker_selectionDividersDistance=3;
        public static final int NumberPicker_solidColor=0;
        public static final int NumberPicker_virtualButtonPressedDrawable=9;
    }
}
