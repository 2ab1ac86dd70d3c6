package core

enum class ConsentStatus {
    dismissed
}
