package com.seldevel.server;

/**
 * Question bank paths: chapters, questions, exercise records, answers, collections, mistakes, notes, feedback.
 */
class QuestionApi {
    QuestionApi(final Server s) {
    }
}
