/*
 * Collects type-name strings for detail items as constants on a subclass of QMComponent. The
 * subclass adds no fields or methods, so an instance behaves exactly like a QMComponent. The
 * values are plain strings, so each one matches only through a string comparison against the same
 * text.
 */
package com.dralatix.quickstart.configuration;

/**
 *	This class holds the type names of the details items used in the details section of the components.
 */
public class QMDetailComponent extends QMComponent {
	/**
	 * START_TYPE and APPLICATION_START hold the same text, so a string equal to one also equals
	 * the other; they cannot mark two different cases.
	 */
	public static final String START_TYPE = "ApplicationStart";
	public static final String SPLASH_TYPE = "SplashDetails";
	public static final String TWITTER_HASH_TAGS_TYPE = "TwitterHashTagsDetails";
	public static final String ATTENDEE_TYPE = "AttendeeDetails";
	/**
	 * The value of ATTENDEE_TYPE is a prefix of this value, so a startsWith test on
	 * AttendeeDetails matches both, while equals matches only one.
	 */
	public static final String ATTENDEE_TYPE_2 = "AttendeeDetails2";
	public static final String ATTENDEE_LIST_TYPE = "AttendeeListDetails";
	public static final String EXHIBITOR_TYPE = "ExhibitorDetails";
	public static final String SPONSOR_TYPE = "SponsorDetails";
	public static final String EVENT_TYPE = "EventDetails";
	/**
	 * The five message constants that follow hold five different strings, so code that treats them
	 * alike has to test each one.
	 */
	public static final String MESSAGE_BOX_TYPE = "MessageBox";
	public static final String MESSAGE_DETAILS_TYPE = "MessageDetails";
	public static final String MESSAGE_COMPOSE_TYPE = "MessageComposeView";
	public static final String MESSAGE_CONVERSATION_LISTING_TYPE = "MessageConversationListing";
	public static final String MESSAGE_SENT_TYPE = "MessageSentView";
	public static final String TRACK_TYPE = "TracksDetails";
	public static final String SPEAKER_TYPE = "SpeakerDetails";
	public static final String MYSCHEDULE_TYPE = "MyScheduleDetails";
	public static final String VENUE_TYPE = "VenueDetails";
	public static final String VENUE_MAP_TYPE = "VenueMapDetails";
	public static final String INTERACTIVE_MAP_TYPE = "InteractiveMapDetails";
	public static final String INTERACTIVE_MAP_SIMILAR_LANDMARK_TYPE = "InteractiveMapSimilarLandmarks";
	public static final String SOCIAL_TYPE = "SocialDetails";
	/**
	 * MYNOTE_TYPE and MYNOTES_TYPE differ by one letter in their names but hold unrelated values,
	 * so using the wrong name matches a different type.
	 */
	public static final String MYNOTE_TYPE = "MyNoteDetails";
	public static final String MYNOTE_EDIT_TYPE = "MyNoteEditDetails";
	public static final String MYNOTES_TYPE = "MyNotesListing";
	public static final String DOCUMENT_TYPE = "DocumentDetails";
	public static final String DOCUMENT_VIEWER_TYPE = "DocumentViewer";
	public static final String LOGIN_TYPE = "LoginDetails";
	public static final String SETTING_TYPE = "SettingsDetails";
	public static final String FORGET_PASSWORD_TYPE = "ForgetPasswordDetails";
	public static final String THUMBNAILS_TYPE = "ThumbnailsDetails";
	/**
	 * NESTED_TYPE is a prefix of NESTED_APP_HOME_TYPE's text, so a startsWith test on Nested would
	 * match both, while equals keeps them apart.
	 */
	public static final String NESTED_TYPE = "Nested";
	public static final String NESTED_APP_HOME_TYPE = "NestedAppHome";
	public static final String ARTICLE_TYPE = "ArticleDetails";
	public static final String VIDEO_TYPE = "VideoDetails";
	public static final String WEB_VIEW_TYPE = "WebView";
	public static final String ENCRYPT_DATABASE_TYPE = "EncryptDatabase";
	public static final String DOWNLOAD_NEW_DATABSE_TYPE = "DownloadDatabaseDetails";
	public static final String PIN_CODE_TYPE = "PINCode";
	public static final String QR_CODE_TYPE = "QRCode";
	public static final String TWITTER_LOGIN_TYPE = "TwitterLogin";
	public static final String TWITTER_POST_TYPE = "TwitterPostDetails";
	public static final String UNIVERSAL_SEARCH_TYPE = "UniversalSearch";
	public static final String EVENTS_LISTING = "EventsListing";
	public static final String SPEAKER_SEARCH_TYPE = "SpeakerSearch";
	public static final String EVENT_SEARCH_TYPE = "EventSearch";
	public static final String EXHIBITOR_SEARCH_TYPE = "ExhibitorSearch";
	public static final String EXHIBITOR_LANDMARK_SEARCH_TYPE = "ExhibitorLandmarkSearch";
	public static final String ATTENDEE_SEARCH_TYPE = "AttendeeSearch";
	public static final String SPONSOR_SEARCH_TYPE = "SponsorSearch";
	public static final String SPEAKOUT_POST_TYPE = "SpeakOutCompose";
	/**
	 * Same text as START_TYPE; comparing against either constant gives the same outcome.
	 */
	public static final String APPLICATION_START = "ApplicationStart";
	public static final String DATABASE_INFO_ACTIVITY = "DatabaseInfo";
	public static final String DATABASE_INFO_DETAIL_ACTIVITY = "DatabaseInfoDetails";
	public static final String INFOBOOTHS_TYPE = "InfoBoothDetails";
	/**
	 * INFOBOOTHS_TYPE_2 differs from INFOBOOTHS_TYPE in its whole text, not just a suffix, so code
	 * that handles both must test each.
	 */
	public static final String INFOBOOTHS_TYPE_2 = "InfoBoothsActivity";
	public static final String QUESTION_AND_ANSWER_TYPE = "QuestionAndAnswerListing";
	public static final String QUESTION_AND_ANSWER_DETAILS_TYPE = "QuestionAndAnswerDetails";
	public static final String QUESTION_AND_ANSWER_SEARCH_TYPE = "QuestionAndAnswerSearch";
	public static final String GALLERY_TYPE = "GalleryDetails";
	public static final String PHOTO_UPLOAD_TYPE = "PhotoUploadDetails";
	public static final String SURVEY_TYPE = "SurveyDetails";
	public static final String MAIN_EVENT_HOME_TYPE = "MainEventHome";
	public static final String QUICK_MEETING_RESPONSE_DETAILS_TYPE = "QuickMeetingResponseDetails";
	public static final String QUICK_MEETING_DETAILS_TYPE = "QuickMeetingDetails";
	public static final String QUICK_MEETING_NEW = "QuickMeetingNew";
}
