// An app's script: it takes the speech recognizer module, shows what it holds, and prints what the
// recognizer hears.
var speech = require('co.il.welsaro.speechrecognizer');

['ERROR_NETWORK_TIMEOUT', 'ERROR_NETWORK', 'ERROR_AUDIO', 'ERROR_SERVER', 'ERROR_CLIENT', 'ERROR_SPEECH_TIMEOUT',
	'ERROR_NO_MATCH', 'ERROR_RECOGNIZER_BUSY', 'ERROR_INSUFFICIENT_PERMISSIONS'].forEach(function (name) {
	console.log(name, '=', speech[name]);
});

function show(name) {
	return function (e) {
		console.log(name, JSON.stringify(e));
	};
}

// The device hears the recognizer made last.
var other = speech.createSpeechRecognizer({});
var recognizer = speech.getSpeechRecognizer({
	onReadyForSpeech: show('onReadyForSpeech'),
	onBeginningOfSpeech: show('onBeginningOfSpeech'),
	onPartialResults: show('onPartialResults'),
	onEndOfSpeech: show('onEndOfSpeech'),
	onResults: function (e) {
		show('onResults')(e);
		recognizer.stopListening();
	},
	onError: function (e) {
		show('onError')(e);
		console.log('no match:', e.errorCode === speech.ERROR_NO_MATCH);
	}
});
try {
	speech.getSpeechRecognizer();
} catch (e) {
	console.log('getSpeechRecognizer() fails:', e.message);
}
var binding = speech.SpeechRecognizer;
console.log('SpeechRecognizer is both recognizers\' prototype, looked up once:', binding === speech.SpeechRecognizer
	&& Object.getPrototypeOf(recognizer) === binding && Object.getPrototypeOf(other) === binding);
speech.SpeechRecognizer = 'shadowed';
console.log('SpeechRecognizer after a string is assigned:', speech.SpeechRecognizer);

console.log('language:', recognizer.language);
other.language = 42;
console.log('a number set as language reads back as', typeof other.language, other.language);
recognizer.language = 'he-IL';
console.log('language:', recognizer.language);
recognizer.startListening();
