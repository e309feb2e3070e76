package com.tf.honourstars.entity.common

// Answers of screens this app does not have: only MainAbstractView's views that nothing
// implements name them (and AdPlot the ad listener, CDKeyGames its filter), so they hold nothing.

class ActiveConver

class ActiveTaskInfo

class AdPlot

class AnswerBoxOfficial

class AnswerCoin

class BoxAnswer

class CDKeyConver

class CDKeyGames

class DialAward

class GatherCard

class GatherInfo

class InviteAward

class InviteFriendInfo

class InviteNumInfo

class LipstickInfo

class MineActive

class MineCoin

class Question

class QuestionInfo

class UserStayInfo
